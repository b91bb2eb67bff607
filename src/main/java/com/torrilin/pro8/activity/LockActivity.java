/*
 * Lock screen that stays up until the user enters a keypad code or presents a card to a serial
 * reader, then starts a timed session and closes. Keypad presses build text in the password field,
 * and the text watcher checks each 4- or 5-character entry. For the card path, a successful port
 * open starts a writer thread that resends the current frame in mDataBytes every 350 ms. Each
 * reply goes through RecDataProc and then ReadBlockValue, which builds the next frame: detect the
 * card, authenticate, read the block holding sessions and minutes, then write it back with one
 * session fewer. Once the write is acknowledged a dialog appears, and its OK ends the lock;
 * mTxtCmd, mCardCnt and mRxdStatus carry progress from one reply to the next.
 */
package com.torrilin.pro8.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.kongqw.serialportlibrary.listener.OnOpenSerialPortListener;
import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;
import com.torrilin.pro8.Pro7Application;
import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.LogUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.io.File;
import java.util.Arrays;

/**
 * Acts as its own listener for the port open result, password text changes and serial data, so all
 * three work on the same fields.
 */
public class LockActivity extends Activity implements OnOpenSerialPortListener,TextWatcher,OnSerialPortDataListener {
    private final String TAG = LockActivity.class.getSimpleName();
    private SerialPortManager mSerialPortManager;

    /**
     * Frame the writer thread keeps resending; each Tx method swaps in a new wrapped frame, and
     * ReadBlockValue sets it to null once mTxdCnt drops to zero.
     */
    public byte [] mDataBytes = new byte[5];

    EditText mPasswordEd;
    TextView mTipTx;
    private String mPasswordCode;
    /**
     * mRxdStatus becomes 3 when the latest reply is accepted and returns to 0 after every
     * ReadBlockValue step; mCardCnt holds the command byte of the last frame built, which picks
     * the reply branch.
     */
    byte mRxdStatus = 1,mCardCnt = 1;
    /**
     * Counts ReadBlockValue calls since the handshake last ran step 1.
     */
    byte mRecDat;
    /**
     * Current handshake step, from 1 to 4, advanced only by ReadBlockValue.
     */
    byte mTxtCmd = 1;						//命令区分
    /**
     * Once this is zero or below, the next ReadBlockValue clears mDataBytes so nothing more is
     * sent.
     */
    byte mTxdCnt = 1;
    /**
     * Block written back to the card; only its first six bytes are set, and the rest stay zero.
     */
    byte[] mBlockData = new byte[16];
    byte[] mCardId = new byte[4];
    /**
     * Index 0 holds the remaining sessions and index 1 the exercise minutes, as read from the card
     * block.
     */
    byte[] mUserInfo = new byte[2];
    private final byte KEYB = 0x04;        		//扇区4
    public final byte[] BCODE2 =					//原始共通密码
            { 0x00,0x00,0x00, 0x00, 0x00,0x00};
    private ConfirmDialog mConfirmDialog;
    /**
     * Read by the writer thread on every loop, hence volatile; set true when the write is
     * acknowledged or the activity is destroyed.
     */
    private volatile boolean isStop = false;
    private WriteThread mWriteThread;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setContentView(R.layout.activity_lock);
        // Must run before initView, which writes to mTipTx and mPasswordEd, the fields filled in
        // here.
        ButterKnife.bind(this);
        initView();
        mConfirmDialog = new ConfirmDialog(this);
    }

    private void initView() {
        boolean isPassword = SharePreferenceUtil.getBoolean(LockActivity.this,"password_on_off");
        boolean isProTRAC  = SharePreferenceUtil.getBoolean(LockActivity.this,"protrac_on_off");
        if (isProTRAC){
            openSerialPort();
            mTipTx.setText("Please present your proTRAC.");
        }
        if (isPassword){
            // Falls back to 1234 when no code is stored; the watcher is added only here, so
            // mPasswordCode is always set when afterTextChanged runs.
            mPasswordCode = SharePreferenceUtil.getString(LockActivity.this,"password_code","1234");
            mTipTx.setText("Please enter your password.");
            mPasswordEd.addTextChangedListener(this);
        }
        // Runs last, so with both modes on, its combined tip replaces the single-mode text set
        // above.
        if (isProTRAC && isPassword){
            mTipTx.setText("Please enter your password or present your proTRAC.");
        }
    }

    /**
     * open serial port and read ic data
     */
    private void openSerialPort() {
        mSerialPortManager = new SerialPortManager();
        // The open listener is set before opening, so onSuccess or onFail is delivered for this
        // call.
        boolean openSerialPort = mSerialPortManager.setOnOpenSerialPortListener(this).openSerialPort(new File("/dev/ttySAC2"), 9600);
        LogUtil.d("LockActivity", "openSerialPort = " + openSerialPort);
        // The data listener is attached only after a successful open.
        if (openSerialPort && mSerialPortManager != null){
            mSerialPortManager.setOnSerialPortDataListener(this);
        }
    }

    /**
     * Maps each keypad button to the character it appends; btn10 adds the star, and delete_btn
     * removes the last character.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn01:
                addEtCont("1");
                break;
            case R.id.btn02:
                addEtCont("2");
                break;
            case R.id.btn03:
                addEtCont("3");
                break;
            case R.id.btn04:
                addEtCont("4");
                break;
            case R.id.btn05:
                addEtCont("5");
                break;
            case R.id.btn06:
                addEtCont("6");
                break;
            case R.id.btn07:
                addEtCont("7");
                break;
            case R.id.btn08:
                addEtCont("8");
                break;
            case R.id.btn09:
                addEtCont("9");
                break;
            case R.id.btn10:
                addEtCont("*");
                break;
            case R.id.btn00:
                addEtCont("0");
                break;
            case R.id.delete_btn:
                delEtCont();
                break;
        }
    }

    /**
     * add lock value 锁
     */
    private void addEtCont(String s) {
        // Each setText fires afterTextChanged, so every key press rechecks the whole entry, which
        // is trimmed first.
        String cont = mPasswordEd.getText().toString().trim();
        cont += s;
        mPasswordEd.setText(cont);
    }

    /**
     * delete lock value 锁
     */
    private void delEtCont() {
        String cont = mPasswordEd.getText().toString().trim();
        // Removes the last character, and a single character becomes an empty string; an empty
        // field stays empty, though setText still runs.
        if (!TextUtils.isEmpty(cont) && cont.length() >= 2){
            cont = cont.substring(0,cont.length() - 1);
        }else if (!TextUtils.isEmpty(cont) && cont.length() <= 1){
            cont = "";
        }
        mPasswordEd.setText(cont);
    }

    /**
     * hide navigation bar and title bar 全屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can show the bars again, so they are hidden anew each time the window regains
        // focus.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /******隐藏底部虚拟按键栏************************************************************/
    public void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The same hiding flags go both into the window attributes and onto the decor view.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // hide bottom bar
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        // From API level 19 one more flag is added; older levels dim the bars with low profile
        // instead.
        if (Build.VERSION.SDK_INT >= 19) {
            uiFlags |= 0x00001000;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        // keep screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSuccess(File device) {
        LogUtil.d("LockActivity", String.format("串口 [%s] 打开成功", device.getPath()));
        // This first call runs step 1 and puts the card detection frame into mDataBytes before the
        // writer thread starts resending it.
        ReadBlockValue();
        mWriteThread = new WriteThread();
        mWriteThread.start();
    }

    @Override
    public void onFail(File device, Status status) {
        switch (status) {
            case NO_READ_WRITE_PERMISSION:
                LogUtil.d("LockActivity", device.getPath() + " -> onFail = 没有读写权限");
                break;
            default:
                LogUtil.d("LockActivity", device.getPath() + " -> onFail = 串口打开失败");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String sCont = s.toString().trim();
        // Four characters are compared with the stored code and five with the fixed string; other
        // lengths wait for more input, and a wrong entry stays in the field until it is deleted.
        if (!TextUtils.isEmpty(sCont) && sCont.length() == 4){
            if (mPasswordCode.equals(sCont)){
                checkSuccess(false);
            }
        }else if (!TextUtils.isEmpty(sCont) && sCont.length() == 5){
            if ("*1234".equals(sCont)){
                checkSuccess(false);
            }
        }
    }

    @Override
    public void onDataSent(byte[] bytes) {
        // frames may carry the card key, so only the length is logged
        LogUtil.d(TAG,"onDataSent [ byte[] ]: " + (bytes == null ? 0 : bytes.length));
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        LogUtil.d(TAG,"onDataReceived [ byte[] ]: " + Arrays.toString(bytes));
        // The reply is handled first so that mRxdStatus reflects it before ReadBlockValue picks
        // the next frame.
        RecDataProc(bytes);                     //接收数据处理
        ReadBlockValue();                          //读取块值
    }

    /**
     * Resends mDataBytes every 350 ms until isStop is set, so a frame repeats until a reply moves
     * the handshake on and replaces it.
     */
    private class WriteThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Interrupts are caught inside the loop and the loop carries on, so only isStop ends
            // it.
            while (!isStop){
                try {
                    if (null != mSerialPortManager){
                        // Reads mDataBytes fresh on each pass, picking up frames swapped in by the
                        // data callback.
                        mSerialPortManager.sendBytes(mDataBytes);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }catch (RuntimeException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *接收串口数据并进行处理
     */
    private void RecDataProc(byte[] recBuf) {
        try {
            // Replies shorter than four bytes are ignored.
            if (recBuf != null && recBuf.length >= 4) {
                LogUtil.d(TAG,"onDataReceived2 [ byte[] ]: " + Arrays.toString(recBuf));
                int BCC_Cnt = recBuf.length - 1;		//校验字符数
                // Drops the last byte: a 6-byte reply becomes its first 5.
                recBuf = byteCut(recBuf,0, BCC_Cnt);		//取校验字符
                LogUtil.d(TAG,"onDataReceived3 [ byte[] ]: " + Arrays.toString(recBuf));
                Bcc(recBuf, BCC_Cnt - 1);		//得到校验数据
                // The branch is chosen by the command of the last frame sent, not by a byte of the
                // reply.
                switch (mCardCnt) {
                    case 0x10:                            //接收到检测 卡 ID数据
                        // A zero byte at index 1 is taken as success in each branch.
                        if (recBuf[1] == 0x00) {                    //得到有卡
                            mRxdStatus = 3;
                        }
                        break;
                    case 0x12:                            //接收到检测密码 ID数据
                        if ((recBuf[1] == 0x00) && (recBuf[2] == 0x10)) {                //得到有卡
                            try {
                                mUserInfo[0] = recBuf[3];
                                mUserInfo[1] = recBuf[4];
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0x46:                            //接收到检测 读块 ID数据
                        if ((recBuf[1] == 0x00) && (recBuf[2] == 0x10)) {                //读到有效块数据
                            try {
                                // Bytes 5 to 8 must match the marker that step 4 writes at block
                                // positions 2 to 5, because the block starts at index 3 of this
                                // reply.
                                if ((recBuf[5] & 0xFF) == 0xa1 && (recBuf[6] & 0xFF) == 0xb2 && (recBuf[7] & 0xFF) == 0xc3 && (recBuf[8] & 0xFF) == 0xd4) {
                                    LogUtil.d(TAG,"onDataReceived5 [ byte[] ]: " + Arrays.toString(recBuf));
                                    mUserInfo[0] = recBuf[3];
                                    mUserInfo[1] = recBuf[4];
                                    // Both counts must be nonzero; the session count drops by one
                                    // before step 4 writes it back, e.g. 5 sessions and 30 minutes
                                    // become 4 and 30.
                                    if (mUserInfo[0] != 0 && mUserInfo[1] != 0){
                                        mUserInfo[0]--;
                                        mRxdStatus = 3;
                                        LogUtil.d("recBuf~~~~~~~~~~~~~~~~~","YES");
                                    }
                                    LogUtil.d("recBuf~~~~~~~~~~~~~~~~~","OK");
                                }
                                // mRxdStatus was reset to 0 after the previous step, so it is 3
                                // only if this reply passed; otherwise the invalid card dialog
                                // appears.
                                if (mRxdStatus != 3) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showConfirmDialog(2);
                                            mTxdCnt = 1;
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                mRxdStatus = 0;
                            }
                        }
                        break;
                    case 0x73:                            //接收验证密文返回ID数据
                        // An accepted auth reply lets step 3 send the read frame.
                        if (recBuf[1] == 0x00) {
                            mRxdStatus = 3;                        //通信正常状态
                        }
                        break;
                    case 0x47:                            //接收写块ID返回数据
                        if (recBuf[1] == 0x00) {
                            mRxdStatus = 3;                        //通信正常状态
                            // A first byte of 1 also ends the exchange: sending stops, the writer
                            // thread exits and the dialog shows the decremented count.
                            if ((recBuf[0] & 0xFF) == 0x01 && (recBuf[1] & 0xFF) == 0x00) {    ///添或更新有效用户数据
                                LogUtil.d("onDataReceived5","写块成功!");
                                mTxdCnt = 0;
                                isStop = true;
                                showConfirmDialog(1);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text is set and shown on the UI thread because calls come from the serial callback; type 1
     * shows minutes and sessions, and type 2 the invalid card message.
     */
    private void showConfirmDialog(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (type){
                        case 1:
                            // Masking with 0xff shows the counts as 0 to 255 rather than as
                            // negative values.
                            mConfirmDialog.setContentTx(String.format("Exercise time: %d mins.\nRemaining sessions: %d Times.\nPlaese click OK to start.",mUserInfo[1] & 0xff,mUserInfo[0] & 0xff));
                            break;
                        case 2:
                            mConfirmDialog.setContentTx("Invalid or empty TAG,Please contact your instructor.");
                            break;
                    }
                    mConfirmDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only type 1 attaches the listener whose OK starts the session with the card's minutes.
        if (type == 1){
            mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    checkSuccess(true);
                }
            });
        }
    }

    /**
     * Minutes come from the card for a card unlock, or from the stored setting (default 20) for a
     * code unlock; the activity closes afterwards.
     */
    private void checkSuccess(boolean isProTRAC) {
        long countT = 0;
        if (isProTRAC){
            countT = (mUserInfo[1] & 0xff);
        }else {
            countT = SharePreferenceUtil.getLong(LockActivity.this,"password_time",20);
        }
        Pro7Application.countTimerToLockActivity( countT);
        finish();
    }

    /**
     * 读取块值
     */
    private void ReadBlockValue() {
        // Step 1 detects a card, 2 authenticates, 3 reads the block and 4 writes it back; steps 2
        // to 4 need the reply before them to have set mRxdStatus to 3.
        switch (mTxtCmd) {
            case 0x01:                                        //扇区KEYB - 密码A验证前获得块ID
                TxGetCardSnr();
                mTxtCmd++;
                mRecDat = 0;
                break;
            case 0x02:                                        //扇区KEYA - 密码A验证
                if (mRxdStatus == 0x03) {
                    TxAuthKey(KEYB, (byte) 0x01, BCODE2);
                    mTxtCmd++;
                } else
                    mTxtCmd = 1;
                break;
            case 0x03:                                        //读取扇区KEYB块ID
                // Without an accepted reply this step stays as it is, and the writer keeps
                // resending the auth frame.
                if (mRxdStatus == 0x03) {
                    TxRead(KEYB);
                    mTxtCmd++;
                }
                break;
            case 0x04:                                        //写扇区KEYB
                // mTxtCmd is not advanced here, so each later accepted reply rebuilds the write
                // frame until the write acknowledgement stops sending.
                if (mRxdStatus == 0x03) {
                    mBlockData[0] = mUserInfo[0];
                    mBlockData[1] = mUserInfo[1];
                    mBlockData[2] = (byte) 0xA1;
                    mBlockData[3] = (byte) 0xB2;
                    mBlockData[4] = (byte) 0xC3;
                    mBlockData[5] = (byte) 0xD4;
                    TxWrite(KEYB, mBlockData);
                }
                break;
            case 0x05:                                        //停止写
                if (mRxdStatus == 0x03) {
                    mTxdCnt = 0;
                }
                break;
        }
        // Post-increment: step 1 resets the counter, and on the tenth call after that the
        // handshake goes back to card detection.
        if (mRecDat++ >= 10)
            mTxtCmd = 1;
        // Cleared so that the next step needs a fresh accepted reply.
        mRxdStatus = 0;
        if (mTxdCnt <= 0) {
            mDataBytes = null;
        }
    }

    /**
     * 读取卡ID 查询有卡类型
     */
    private void TxGetCardSnr() {
        // Layout shared by every Tx method: 0x01, the command, a count of payload bytes, the
        // payload, then a BCC over all bytes before it; after wrapping, this 5-byte frame goes out
        // as 7 bytes.
        byte[] xData = new byte[5];            //检测有卡命令
        xData[0] = 0x01;
        xData[1] = 0x10;
        xData[2] = 0x01;
        xData[3] = 0x00;                        //000--卡片;
        // For the bytes 01 10 01 00 the XOR is 0x10, so the BCC is 0xEF.
        xData[4] = Bcc(xData, xData.length - 1);
        // Records the command so that RecDataProc reads the reply in the card-present branch.
        mCardCnt = 0x10;
        mDataBytes = xData;
        mergeHeadAndLast();
    }

    /**
     * 密码验证
     *
     * @param xCnt    验证扇区
     * @param xKey    密码类型 KeyA = 1, KeyB = 2;
     * @param lkemysc 标准密文
     */
    private void TxAuthKey(byte xCnt, byte xKey, byte[] lkemysc) {
        byte[] xData = new byte[12];
        xData[0] = 0x01;
        xData[1] = 0x73;
        // 0x08 counts the sector byte, the key type byte and the six key bytes.
        xData[2] = 0x08;                        //接键缓冲编程密码指令
        xData[3] = xCnt;                        //扇区：块号
        xData[4] = xKey;                        //密码类型和块号
        // lkemysc must hold at least six bytes.
        System.arraycopy(lkemysc, 0, xData, 5, 6);
        xData[11] = Bcc(xData, xData.length - 1);
        mCardCnt = 0x73;
        mDataBytes = xData;
        mergeHeadAndLast();
    }

    /**
     * 读指定卡块 扇区+分区
     *
     * @param KEYO_BK 扇区块号
     */
    private void TxRead(byte KEYO_BK) {
        byte[] sData = new byte[5];
        sData[0] = 0x01;
        sData[1] = 0x46;
        sData[2] = 0x01;
        sData[3] = KEYO_BK;                    //扇区：块号
        sData[4] = Bcc(sData, sData.length - 1);
        mCardCnt = 0x46;
        mDataBytes = sData;
        mergeHeadAndLast();
    }

    /**
     * 写指定卡块 扇区+分区
     *
     * @param KEYO_BK 扇区块号
     * @param mUData  写扇区块数据
     */
    private void TxWrite(byte KEYO_BK, byte[] mUData) {
        byte[] sData = new byte[4];
        sData[0] = 0x01;
        sData[1] = 0x47;
        // 0x11 matches the block byte plus the 16 data bytes that follow it.
        sData[2] = 0x11;                          // 16个数据字节长度 + 1个BCC校验字节
        sData[3] = KEYO_BK;                        //扇区：块号
        // mUData must hold 16 bytes, giving 20 in all, because the BCC count below is fixed at 20.
        sData = byteMerger(sData,mUData);
        byte BCC = Bcc(sData, 20);
        byte[] strBcc = {BCC};
        sData = byteMerger(sData,strBcc);
        mDataBytes = sData;
        mergeHeadAndLast();
        mCardCnt = 0x47;
    }

    /**
     * 合并指令的头和尾
     */
    private void mergeHeadAndLast() {
        if (mDataBytes == null){
            return;
        }
        // 0x20 leads and 0x03 ends each frame; a null frame is left as it is.
        byte[] mHead = {0x20};byte[] mLast = {0x03};
        mDataBytes = byteMerger(mHead,mDataBytes);
        mDataBytes = byteMerger(mDataBytes,mLast);
    }

    /**
     * 合并2个byte[]数组
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2){
        // Copies bt1 and then bt2 into a new array, e.g. 4 and 16 bytes give 20.
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /***************检验数据运算********************/

    byte Bcc(byte[] datBuf, int nDatCnt) {
        // XOR of the first nDatCnt bytes, then inverted; the byte loop counter limits nDatCnt to
        // 127, and callers pass at most 20.
        byte xBCC = 0;
        for (byte x = 0; x < nDatCnt; x++)        //多字节异或运算
            xBCC ^= datBuf[x];
        xBCC = (byte) ~xBCC;                            //取反运算
        return (byte) (xBCC & 0xFF);
    }

    /***************返回截取检验数据********************/

    public byte[] byteCut(byte[] datBuf, int strCnt, int endCnt) {
        // Copies indices from strCnt up to but not including endCnt; an endCnt below strCnt makes
        // the size negative and throws.
        int nCnt = endCnt - strCnt;
        byte[] StrDat = new byte[nCnt];
        int xCi = 0;
        while (strCnt < endCnt) {
            StrDat[xCi] = datBuf[strCnt];
            xCi++;
            strCnt++;
        }
        return StrDat;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so default handling such as back is
        // not applied.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWriteThread  != null){
                // isStop is set before the interrupt because the loop swallows the interrupt; the
                // port is closed afterwards.
                isStop = true;
                mWriteThread.interrupt();
                mWriteThread  = null;
            }
            if (null != mSerialPortManager) {
                mSerialPortManager.closeSerialPort();
                mSerialPortManager = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
