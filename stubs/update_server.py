# Stand-in for the app's update server (answers the update check, serves the builds), on 127.0.0.1 only.
"""Usage: python3 stubs/update_server.py <folder> [port, default 8090]

<folder> holds builds named <name>-<buildVersionNo>.apk, e.g. Pro8-37.apk.
POST /jeecg-boot/app/appVersionInfo/lastVersion with form name=<name> answers
{"code":200,"result":{"buildVersionNo":37,"path":"http://127.0.0.1:<port>/Pro8-37.apk","size":"<MiB>"}}
for the highest buildVersionNo of that name, or {"code":404,...} when there is none.
size is the file size in MB (bytes / 1048576) as an exact decimal string: the app multiplies it
by 1048576 and divides the downloaded bytes by the product for its progress. GET /<file> serves
that build's bytes.
"""
import json
import os
import re
import sys
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

BUILD = re.compile(r'^(.+)-(\d+)\.apk$')
FOLDER = sys.argv[1] if len(sys.argv) > 1 else sys.exit(__doc__)
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8090


def builds(name=None):
    """{file: (name, version)} of the builds in FOLDER, only those of name if given."""
    found = {}
    for f in os.listdir(FOLDER):
        m = BUILD.match(f)
        if m and os.path.isfile(os.path.join(FOLDER, f)) and name in (None, m.group(1)):
            found[f] = (m.group(1), int(m.group(2)))
    return found


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype='application/json;charset=UTF-8'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path.split('?')[0] != '/jeecg-boot/app/appVersionInfo/lastVersion':
            return self.send(404, b'{"code":404,"message":"not found"}')
        length = int(self.headers.get('Content-Length') or 0)
        form = parse_qs(self.rfile.read(length).decode('utf-8'))
        found = builds(form.get('name', [''])[0])
        if not found:
            answer = {'code': 404, 'message': 'no build'}
        else:
            f = max(found, key=lambda k: found[k][1])
            size = Decimal(os.path.getsize(os.path.join(FOLDER, f))) / 1048576
            answer = {'code': 200, 'result': {'buildVersionNo': found[f][1], 'size': str(size),
                                              'path': 'http://127.0.0.1:%d/%s' % (PORT, f)}}
        self.send(200, json.dumps(answer).encode('utf-8'))

    def do_GET(self):
        f = unquote(self.path.split('?')[0].lstrip('/'))
        if f not in builds():
            return self.send(404, b'not found', 'text/plain')
        with open(os.path.join(FOLDER, f), 'rb') as fh:
            self.send(200, fh.read(), 'application/vnd.android.package-archive')


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
