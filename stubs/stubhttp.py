# Shared HTTP plumbing for the local stand-ins in this folder (panel_stub.py,
# xtream_stub.py, tmdb_stub.py). Not a real server of any kind: standard library
# only, listens on 127.0.0.1 only.
import json
import os
import re
import sys
import time
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def load_json(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


class Request:
    def __init__(self, handler, body):
        u = urlsplit(handler.path)
        self.method = handler.command
        self.path = u.path
        self.parts = [unquote(p) for p in u.path.split("/") if p]
        self.query = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.body = body
        self._form = None

    def form(self):
        """Body fields: a JSON object, or x-www-form-urlencoded pairs."""
        if self._form is None:
            self._form = {}
            text = self.body.decode("utf-8", "replace").strip()
            if text.startswith("{"):
                try:
                    self._form = json.loads(text)
                except ValueError:
                    pass
            elif text:
                self._form = {k: v[-1] for k, v in parse_qs(text).items()}
        return self._form

    def arg(self, name, default=None):
        v = self.query.get(name)
        if v is None:
            v = self.form().get(name)
        return default if v is None else v


class Response:
    def __init__(self, status=200, body=b"", ctype="application/json; charset=utf-8",
                 headers=None, ranges=False):
        self.status, self.body, self.ctype = status, body, ctype
        self.headers = headers or {}
        self.ranges = ranges  # honour "Range: bytes=..." (media files)


def json_resp(obj, status=200):
    return Response(status, json.dumps(obj, ensure_ascii=False).encode("utf-8"))


def text_resp(text, status=200, ctype="text/plain; charset=utf-8"):
    return Response(status, text.encode("utf-8"), ctype)


def _apply_range(req, resp):
    rng = req.headers.get("Range")
    if not (resp.ranges and resp.status == 200 and rng):
        return resp
    m = re.fullmatch(r"\s*bytes=(\d*)-(\d*)\s*", rng)
    if not m or m.group(1) == m.group(2) == "":
        return resp
    n = len(resp.body)
    if m.group(1) == "":  # suffix range: last N bytes
        start, end = max(0, n - int(m.group(2))), n - 1
    else:
        start = int(m.group(1))
        end = min(int(m.group(2)), n - 1) if m.group(2) else n - 1
    if start >= n or start > end:
        return Response(416, b"", resp.ctype, {"Content-Range": "bytes */%d" % n}, True)
    hdrs = dict(resp.headers, **{"Content-Range": "bytes %d-%d/%d" % (start, end, n)})
    return Response(206, resp.body[start:end + 1], resp.ctype, hdrs, True)


def serve(name, port, handle):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"
        server_version = name

        def _run(self):
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length) if length > 0 else b""
            req = Request(self, body)
            try:
                resp = handle(req)
            except Exception as e:  # a bug here: report it, keep serving
                traceback.print_exc()
                resp = json_resp({"status": "error", "message": "stand-in error: %s" % e}, 500)
            resp = _apply_range(req, resp)
            try:
                self.send_response(resp.status)
                self.send_header("Content-Type", resp.ctype)
                self.send_header("Content-Length", str(len(resp.body)))
                if resp.ranges:
                    self.send_header("Accept-Ranges", "bytes")
                for k, v in resp.headers.items():
                    self.send_header(k, v)
                self.end_headers()
                if self.command != "HEAD":
                    self.wfile.write(resp.body)
            except (BrokenPipeError, ConnectionResetError):
                pass

        do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = _run

        def log_message(self, fmt, *args):
            sys.stderr.write("%s %s %s\n" % (time.strftime("%H:%M:%S"), name, fmt % args))
            sys.stderr.flush()

    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    srv.daemon_threads = True
    print("%s listening on http://127.0.0.1:%d" % (name, port), file=sys.stderr, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
