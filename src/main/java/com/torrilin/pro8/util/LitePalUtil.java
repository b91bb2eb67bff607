package com.torrilin.pro8.util;

import android.content.Context;

import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.cons.Constants;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.litepal.crud.LitePalSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Switches between the two databases; every query must be preceded by the matching switch.
 * The default one (assets/litepal.xml) holds exercises, programs, routes and service texts, the
 * user_info one holds users and their favourites.
 */
public class LitePalUtil {

    private static final String DATA_FILE = "default_data.txt";

    public static void useDefault() {
        LitePal.useDefault();
    }

    public static void useUserInfo() {
        LitePalDB db = new LitePalDB(Constants.USER_DATABASE_NAME, Constants.USER_DATABASE_VERSION);
        db.addClassName(User_Info.class.getName());
        db.addClassName(User_Collect.class.getName());
        LitePal.use(db);
    }

    /**
     * Fills each empty table of the default database from assets/default_data.txt, so the data is
     * there again after a factory reset. File: "#countries US DE ..." gives the countries,
     * "@Class col|col|..." starts a table, then one row per line with "|" between values and "\n"
     * for a line break. A table with a country column gets every row once per country, all rows
     * of the first country first.
     */
    public static void initDefaultData(Context context) {
        useDefault();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
            String[] countries = new String[0];
            String[] header = null;
            List<String[]> rows = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#countries ")) {
                    countries = line.substring(11).trim().split(" +");
                } else if (line.startsWith("@")) {
                    saveRows(header, rows, countries);
                    header = line.substring(1).split("[ |]");
                    rows.clear();
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
            saveRows(header, rows, countries);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * header[0] is the model's simple name, the rest its column fields (int or String).
     */
    private static void saveRows(String[] header, List<String[]> rows, String[] countries) throws Exception {
        if (header == null) {
            return;
        }
        Class<?> cls = Class.forName(User_Info.class.getPackage().getName() + "." + header[0]);
        if (LitePal.where().count(cls) > 0) {
            return;
        }
        Field country = null;
        try {
            country = cls.getDeclaredField("country");
            country.setAccessible(true);
        } catch (NoSuchFieldException e) {
            countries = new String[]{null};
        }
        for (String c : countries) {
            for (String[] row : rows) {
                Object bean = cls.getDeclaredConstructor().newInstance();
                if (country != null) {
                    country.set(bean, c);
                }
                for (int i = 1; i < header.length; i++) {
                    Field field = cls.getDeclaredField(header[i]);
                    field.setAccessible(true);
                    String value = row[i - 1].replace("\\n", "\n");
                    field.set(bean, field.getType() == int.class ? Integer.valueOf(value) : value);
                }
                ((LitePalSupport) bean).save();
            }
        }
    }
}
