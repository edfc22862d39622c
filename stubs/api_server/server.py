"""Stands in for the app's API server (api.php under GBP_BASE_URL, and its files); start: python3 stubs/api_server/server.py PORT"""
import json
import mimetypes
import os
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
VISITS = []
LOCK = threading.Lock()
VISIT_PARAMS = ('name', 'visit_type', 'mobile_number', 'email_id', 'address', 'generated_by', 'attended_by',
                'product', 'Project', 'budget_range', 'any_remark', 'lat', 'long')
RENAMED = {'visit_type': 'type', 'long': 'longitude'}


class NotFound(Exception):
    pass


def now():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def find_project(q):
    pid = int(q['project_id'])
    for p in DATA['projects']:
        if p['id'] == pid:
            return p
    raise NotFound('unknown project_id %d' % pid)


def rows(name, keys, q, typed=False):
    pid, tid = int(q['project_id']), typed and int(q['typeId'])
    return [{k: r[k] for k in keys} for r in DATA[name]
            if r['project_id'] == pid and (not typed or r['typeId'] == tid)]


def userverify(q):
    return [{k: u[k] for k in ('id', 'name', 'email', 'mobile', 'gender')} for u in DATA['users']
            if u['username'] == q['username'] and u['password'] == q['password']]


def change_password(q):
    user = next((u for u in DATA['users'] if str(u['id']) == q['id']), None)
    if user is None:
        return [{'status': 0, 'msg': 'Unknown user'}]
    if user['password'] != q['old_password']:
        return [{'status': 0, 'msg': 'Old password is incorrect'}]
    user['password'] = q['new_password']
    return [{'status': 1, 'msg': 'Password changed'}]


def mine(q):
    return [v for v in VISITS if v['generated_by'] == q['user_id']]


def insert(q):
    record = {'id': str(len(VISITS) + 1), 'deleted_at': '', 'created_at': now(), 'updated_at': ''}
    record.update({RENAMED.get(k, k): q.get(k, '') for k in VISIT_PARAMS}, revisit='', reminder='')
    VISITS.append(record)
    return [{'status': 1}]


def records(q):
    start, end = q.get('from', ''), q.get('to', '')
    found = [v for v in mine(q) if (not start or v['created_at'][:10] >= start) and (not end or v['created_at'][:10] <= end)]
    found.sort(key=lambda v: (v['created_at'], int(v['id'])), reverse=q.get('order_type', 'DESC').upper() != 'ASC')
    page, limit = int(q.get('page_num') or 1), int(q.get('limit') or 0)
    return found[(page - 1) * limit:page * limit] if limit else found


def update(q):
    record = next((v for v in VISITS if v['id'] == q['id']), None)
    if record is None:
        return [{'status': 0}]
    field = 'reminder' if 'reminder' in q else 'revisit'
    record[field], record['updated_at'] = q[field], now()
    return [{'status': 1}]


CALLS = {
    'events': lambda q: DATA['events'],
    'project': lambda q: DATA['projects'],
    'singleProject': find_project,
    'gmapAddress': lambda q: {k: find_project(q)[k] for k in ('lat', 'lng', 'gmap_address')},
    'listingProjects': lambda q: [{'id': p['id'], 'project_name': p['name']} for p in DATA['projects']],
    'listingProducts': lambda q: DATA['products'],
    'attachments': lambda q: rows('attachments', ('name', 'path'), q),
    'projectVideos': lambda q: rows('videos', ('name', 'video'), q),
    'projectImages': lambda q: rows('images', ('image',), q, True),
    'userverify': userverify,
    'location': lambda q: DATA['locations'],
    'visitBudgetrange': lambda q: DATA['budget_ranges'],
    'visitType': lambda q: DATA['visit_types'],
    'getReminder': lambda q: [v for v in mine(q) if v['reminder'][:10] == q['date']],
    'getRevisit': lambda q: [v for v in mine(q) if v['revisit'][:10] == q['date']],
    'insertVisitingrecord': insert,
    'countVistingRecords': lambda q: [{'count': str(len(mine(q)))}],
    'getVistingRecords': records,
    'updateVisitingRecord': update,
    'changepassword': change_password,
}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def api(self, query):
        q = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        try:
            if q.get('type') not in CALLS:
                raise ValueError('unknown type %s' % q.get('type'))
            with LOCK:
                code, body = 200, json.dumps(CALLS[q['type']](q))
        except NotFound as e:
            code, body = 404, json.dumps({'error': str(e)})
        except KeyError as e:
            code, body = 400, json.dumps({'error': 'missing parameter %s' % e})
        except ValueError as e:
            code, body = 400, json.dumps({'error': str(e)})
        self.send(code, body.encode())

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.endswith('/api.php'):
            return self.api(url.query)
        parts = [p for p in unquote(url.path).split('/') if p and p != '..']
        for i in range(len(parts)):
            path = os.path.join(FILES, *parts[i:])
            if os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.send(200, f.read(), mimetypes.guess_type(path)[0] or 'application/octet-stream')
        self.send(404, b'{"error": "not found"}')

    def do_POST(self):
        form = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        url = urlsplit(self.path)
        if url.path.endswith('/api.php'):
            return self.api(url.query + '&' + form)
        self.send(404, b'{"error": "not found"}')


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print('serving on http://127.0.0.1:%d' % server.server_port, flush=True)
    server.serve_forever()
