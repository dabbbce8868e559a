# Stand-in for the IPTV panel (a sign-in service) that the app calls through
# PanelApi: activation codes, demo, device status, accounts, app config (datos.php)
# and history/favourites sync. Not the real server: a small local replacement
# written from the app's callers, with its state kept in memory while it runs.
# Data: data/panel.json, data/accounts.json. Port: PANEL_PORT (18081).
# Any path prefix works; dispatch is on the last path segment (/panel/get_code.php).
# Extra calls standing in for the panel's web pages:
#   GET .../link_code.php?code=C&username=U        (a person links a code to an account)
#   GET .../admin_device.php?device_id=D[&status=active|suspended|deleted]
import base64
import json
import os
import random
import threading
import time
from datetime import datetime, timezone

from stubhttp import json_resp, load_json, serve, text_resp

PORT = int(os.environ.get("PANEL_PORT", "18081"))
XTREAM_URL = (os.environ.get("XTREAM_PUBLIC_URL")
              or "http://127.0.0.1:%s" % os.environ.get("XTREAM_PORT", "18082")).rstrip("/")
CONF = load_json("panel.json")
ACCOUNTS = {a["username"]: a for a in load_json("accounts.json")["accounts"]}
DEMO = CONF["demo"]
DEMO_SECONDS = float(os.environ.get("STUB_DEMO_SECONDS") or DEMO["hours"] * 3600)
CODE_SECONDS = float(os.environ.get("STUB_CODE_SECONDS") or CONF["code_ttl_seconds"])
DNS_KEYS = ("live_dns", "epg_dns", "movie_dns", "series_dns", "catchup_dns")

lock = threading.Lock()
codes = {}      # code -> {device_id, model, expires, username (None until linked)}
devices = {}    # device_id -> {model, status, username, demo, demo_until, pending_update}
history = {}    # username -> {"<type>_<id>": item}
favorites = {}  # username -> {"<type>_<id>": item}


def utc(ts):
    return datetime.fromtimestamp(ts, timezone.utc).strftime("%Y-%m-%d %H:%M:%S")


def server_url(acc):
    return "%s/%s" % (XTREAM_URL, acc["server"])


def account_fields(acc):
    url = server_url(acc)
    return dict({"username": acc["username"], "password": acc["password"], "server_url": url},
                **{k: url for k in DNS_KEYS})


def err(message, http=200, status="error"):
    return json_resp({"status": status, "message": message}, http)


def check_user(req):
    acc = ACCOUNTS.get(str(req.arg("username") or ""))
    return acc if acc and acc["password"] == str(req.arg("password") or "") else None


def device_status(d, now):
    if d["status"] != "active":
        return d["status"]
    if d["demo"] and now >= d["demo_until"]:
        return "demo_expired"
    return "active"


def attach(device_id, model, username):
    """The device now uses this (non-demo) account; an earlier demo stays 'used'."""
    old = devices.get(device_id, {})
    devices[device_id] = {"model": model or old.get("model", ""), "status": "active",
                          "username": username, "demo": False,
                          "demo_until": old.get("demo_until"), "pending_update": False}


# ── activation ─────────────────────────────────────────────────────────────

def get_code(req):
    dev, model = str(req.arg("device_id") or ""), str(req.arg("model") or "")
    if not dev:
        return err("device_id is required")
    now = time.time()
    with lock:
        d = devices.get(dev)
        if d and d["status"] == "suspended":
            return err("This device is suspended", status="suspended")
        if req.arg("mode") == "demo":
            return start_demo(dev, model, d, now)
        c = "%06d" % random.randrange(10 ** 6)
        while c in codes:
            c = "%06d" % random.randrange(10 ** 6)
        codes[c] = {"device_id": dev, "model": model, "expires": now + CODE_SECONDS, "username": None}
        return json_resp({"status": "ok", "code": c, "expires": utc(now + CODE_SECONDS)})


def start_demo(dev, model, d, now):
    if not DEMO.get("enabled"):
        return err("Demo mode is not available")
    acc = ACCOUNTS[DEMO["account"]]
    if d and d.get("demo_until"):
        if not d["demo"] or now >= d["demo_until"]:
            return err("The demo for this device has already been used", status="demo_expired")
    else:  # first demo for this device starts now
        d = devices[dev] = {"model": model, "status": "active", "username": acc["username"],
                            "demo": True, "demo_until": now + DEMO_SECONDS, "pending_update": False}
    return json_resp({"status": "demo", "username": acc["username"], "password": acc["password"],
                      "server_url": server_url(acc), "demo_hours": round(DEMO_SECONDS / 3600, 4),
                      "expires": utc(d["demo_until"]),
                      "message": "Demo active until %s UTC" % utc(d["demo_until"])})


def checking(req):
    with lock:
        e = codes.get(str(req.arg("code") or ""))
        if not e:
            return json_resp({"status": "not_found"})
        if e["username"]:
            return json_resp(dict({"status": "success"}, **account_fields(ACCOUNTS[e["username"]])))
        if e["expires"] <= time.time():
            return json_resp({"status": "expired"})
        return json_resp({"status": "pending", "expires": utc(e["expires"])})


def link_code(req):  # stands in for the panel's web page
    code, user = str(req.arg("code") or ""), str(req.arg("username") or "")
    with lock:
        e = codes.get(code)
        if not e:
            return err("Unknown code", 404, "not_found")
        if user not in ACCOUNTS:
            return err("Unknown account", 404)
        if e["username"] and e["username"] != user:
            return err("Code already linked to another account", 409)
        if not e["username"] and e["expires"] <= time.time():
            return err("Code expired", 410, "expired")
        e["username"] = user
        attach(e["device_id"], e["model"], user)
        return json_resp({"status": "ok", "code": code, "device_id": e["device_id"], "username": user})


def xtream_login(req):
    acc = check_user(req)
    if not acc:
        return err("Invalid username or password")
    dev = str(req.arg("device_id") or "")
    with lock:
        if dev and devices.get(dev, {}).get("status") == "suspended":
            return err("This device is suspended")
        if dev:
            attach(dev, str(req.arg("model") or ""), acc["username"])
    f = account_fields(acc)
    return json_resp({"status": "success", "serverURL": f["server_url"],
                      "dns_config": {k: f[k] for k in DNS_KEYS}, "message": "Welcome"})


def device_register(req):
    dev = str(req.arg("device_id") or "")
    acc = check_user(req)
    if not dev or not acc:
        return err("device_id and valid username/password are required")
    with lock:
        d = devices.get(dev)
        if d and d["status"] == "suspended":
            return err("This device is suspended")
        if not (d and d["username"] == acc["username"] and d["status"] == "active"):
            attach(dev, str(req.arg("model") or ""), acc["username"])
    return json_resp({"status": "ok", "message": "Device registered", "device_id": dev,
                      "username": acc["username"]})


def device_startup(req):
    dev = str(req.arg("device_id") or "")
    now = time.time()
    with lock:
        d = devices.get(dev)
        st = device_status(d, now) if d else "not_found"
        out = {"status": st, "action": "logout", "language": CONF["language"]}
        if st == "active":
            out.update(account_fields(ACCOUNTS[d["username"]]))
            out["action"] = "update" if d["pending_update"] else "none"
            d["pending_update"] = False
            if d["demo"]:
                out["demo_expires"] = utc(d["demo_until"])
        return json_resp(out)


def admin_device(req):  # stands in for the panel's admin page
    dev, status = str(req.arg("device_id") or ""), req.arg("status")
    with lock:
        d = devices.get(dev)
        if not d:
            return err("Unknown device", 404, "not_found")
        if status is not None:
            if status not in ("active", "suspended", "deleted"):
                return err("status must be active, suspended or deleted", 400)
            # a re-activated (non-demo) device gets its credentials back through
            # device_startup's action "update"
            d["pending_update"] = status == "active" and d["status"] != "active" and not d["demo"]
            d["status"] = status
        view = dict(d, device_id=dev, effective_status=device_status(d, time.time()))
        if d.get("demo_until"):
            view["demo_until"] = utc(d["demo_until"])
        return json_resp({"status": "ok", "device": view})


def get_accounts(req):
    with lock:
        d = devices.get(str(req.arg("device_id") or ""))
        if not d or device_status(d, time.time()) != "active":
            return json_resp({"accounts": []})
        first = ACCOUNTS[d["username"]]
        names = [first["username"]] + ([] if d["demo"] else first.get("extra_accounts", []))
    out = []
    for i, name in enumerate(n for n in names if n in ACCOUNTS):
        acc = ACCOUNTS[name]
        out.append({"username": acc["username"], "password": acc["password"],
                    "server_url": server_url(acc), "account_name": acc.get("account_name"),
                    "priority": i + 1})
    return json_resp({"accounts": out})


def datos(req):
    conf = {"app_conf": dict(CONF["app_conf"], demo_enabled=bool(DEMO.get("enabled"))),
            "themes": CONF["themes"], "app_image": CONF["app_image"]}
    if os.environ.get("STUB_LOGIN_MODE"):
        conf["app_conf"]["login_mode"] = os.environ["STUB_LOGIN_MODE"]
    data = json.dumps(conf, ensure_ascii=False).encode("utf-8")
    for _ in range(4):
        data = base64.b64encode(data)
    return text_resp(data.decode("ascii"))


# ── history / favourites, kept per user (username + password checked) ──────

def _int(v):
    try:
        return int(float(v))
    except (TypeError, ValueError):
        return None


def per_user(store, fn):
    def run(req):
        acc = check_user(req)
        if not acc:
            return err("Invalid username or password", 401)
        f = dict(req.query, **req.form())
        with lock:
            return fn(store.setdefault(acc["username"], {}), f)
    return run


def upsert(items, f, make):
    """Shared part of history_update/favorites_update; make(key, f) builds the row or answers."""
    if not f.get("content_type") or f.get("content_id") in (None, ""):
        return err("content_type and content_id are required", 400)
    key = "%s_%s" % (f["content_type"], f["content_id"])
    if f.get("action") == "remove":
        return json_resp({"status": "ok", "message": "removed" if items.pop(key, None) else "absent"})
    row = make(items.get(key), f)
    if not isinstance(row, dict):
        return row
    items[key] = dict({"content_type": str(f["content_type"]), "content_id": str(f["content_id"]),
                       "content_name": f.get("content_name") or "",
                       "poster_url": f.get("poster_url") or ""}, **row)
    return json_resp({"status": "ok", "message": "saved"})


def history_row(old, f):
    updated = _int(f.get("updated_at")) or int(time.time() * 1000)
    if old and int(old["updated_at"]) > updated:  # last write wins, by updated_at
        return json_resp({"status": "ok", "message": "stored entry is newer, kept"})
    pos, dur = max(0, _int(f.get("position_ms")) or 0), max(0, _int(f.get("duration_ms")) or 0)
    return {"season": _int(f.get("season")), "episode": _int(f.get("episode")),
            "position_ms": pos, "duration_ms": dur, "completed": 1 if dur > 0 and pos > dur * 0.9 else 0,
            "updated_at": str(updated), "stream_url": f.get("stream_url") or ""}


def favorite_row(old, f):
    if f.get("action", "add") != "add":
        return err("action must be add or remove", 400)
    return {"category": f.get("category") or "",
            "created_at": (old or {}).get("created_at") or utc(time.time())}


def listing(name, order):
    return lambda items, f: json_resp({name: sorted(items.values(), key=order)})


def clear(items, f):
    n = len(items)
    items.clear()
    return json_resp({"status": "ok", "message": "cleared", "removed": str(n)})


ROUTES = {
    "get_code.php": get_code, "checking.php": checking, "link_code.php": link_code,
    "xtream_login.php": xtream_login, "device_register.php": device_register,
    "device_startup.php": device_startup, "admin_device.php": admin_device,
    "get_accounts.php": get_accounts, "datos.php": datos,
    "history_sync.php": per_user(history, listing("history", lambda r: -int(r["updated_at"]))),
    "history_update.php": per_user(history, lambda items, f: upsert(items, f, history_row)),
    "history_clear.php": per_user(history, clear),
    "favorites_sync.php": per_user(favorites, listing("favorites", lambda r: r["created_at"])),
    "favorites_update.php": per_user(favorites, lambda items, f: upsert(items, f, favorite_row)),
    "favorites_clear.php": per_user(favorites, clear),
}


def handle(req):
    fn = ROUTES.get(req.parts[-1] if req.parts else "")
    return fn(req) if fn else err("Unknown endpoint", 404)


if __name__ == "__main__":
    serve("panel-stub", PORT, handle)
