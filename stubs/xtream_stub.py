# Stand-in for two Xtream Codes IPTV servers (the standard player_api.php protocol
# plus the live/movie/series stream paths), served from one process and told
# apart by a path prefix: http://127.0.0.1:18082/s1 and .../s2. Not the real
# servers: a small local replacement answering from data/xtream.json and
# data/accounts.json. Media is generated here: silent MPEG-1 Layer III frames
# (VOD files of a few seconds; live = HLS media playlist of packed-audio .mp3
# segments computed from the clock). Port: XTREAM_PORT (18082).
import base64
import os
import struct
import threading
import time
from datetime import date, datetime, timezone

from stubhttp import Response, json_resp, load_json, serve, text_resp

PORT = int(os.environ.get("XTREAM_PORT", "18082"))
DATA = load_json("xtream.json")
ACCOUNTS = load_json("accounts.json")["accounts"]
SERVERS = DATA["servers"]
EPG = DATA["epg"]
IMG = DATA["tmdb_img"]

# MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono, no CRC/padding: 144-byte frames of
# 1152 samples (36 ms). Side info and main data all zero = digital silence.
FRAME = b"\xff\xfb\x18\xc0" + bytes(140)
FRAME_SECS = 1152 / 32000
SEG_FRAMES = 100                       # one HLS segment = 3.6 s
SEG_SECS = SEG_FRAMES * FRAME_SECS
WINDOW = 5                             # segments listed in the live playlist

lock = threading.Lock()
seen = {}  # (server, username) -> {stream key: last request time}, for active_cons


def epoch(day):
    return int(datetime.combine(date.fromisoformat(day), datetime.min.time(), timezone.utc).timestamp())


def utc(ts):
    return datetime.fromtimestamp(ts, timezone.utc).strftime("%Y-%m-%d %H:%M:%S")


def added(item):
    return str(int(time.time() - item.get("age_days", 0) * 86400))


def find_user(srv, username, password):
    for a in ACCOUNTS:
        if a["server"] == srv and a["username"] == username and a["password"] == password:
            return a
    return None


def active_cons(srv, username, now):
    with lock:
        s = seen.get((srv, username), {})
        return sum(1 for t in s.values() if now - t < 60)


def user_info(srv, acc):
    now = time.time()
    exp = epoch(acc["expires"]) + 86399
    return {
        "username": acc["username"], "password": acc["password"], "message": "Stand-in server %s" % srv,
        "auth": 1, "status": "Active" if exp > now else "Expired", "exp_date": str(exp),
        "is_trial": "1" if acc.get("trial") else "0", "active_cons": str(active_cons(srv, acc["username"], now)),
        "created_at": str(epoch(acc["created"])), "max_connections": str(acc["max_connections"]),
        "allowed_output_formats": ["m3u8"],
    }


def server_info(now):
    return {"url": "127.0.0.1", "port": str(PORT), "https_port": "", "server_protocol": "http",
            "rtmp_port": "", "timezone": "UTC", "timestamp_now": int(now), "time_now": utc(now)}


# ── catalogue answers ──────────────────────────────────────────────────────

def categories(pairs):
    return [{"category_id": cid, "category_name": name, "parent_id": 0} for cid, name in pairs]


def by_category(items, req):
    cat = req.query.get("category_id")
    return [(i + 1, it) for i, it in enumerate(items) if not cat or it["category_id"] == cat]


def adult_ids(pairs):
    words = ("xxx", "adult", "porn", "+18", "18+")
    return {cid for cid, name in pairs if any(w in name.lower() for w in words)}


def live_streams(srv, req):
    return [{"num": n, "name": s["name"], "stream_type": "live", "stream_id": s["stream_id"],
             "stream_icon": "", "epg_channel_id": s.get("epg_channel_id", ""), "added": added(s),
             "category_id": s["category_id"], "custom_sid": "", "tv_archive": s.get("tv_archive", 0),
             "direct_source": "", "tv_archive_duration": 3 if s.get("tv_archive") else 0}
            for n, s in by_category(srv["live"], req)]


def vod_streams(srv, req):
    adult = adult_ids(srv["vod_categories"])
    return [{"num": n, "name": v["name"], "stream_type": "movie", "stream_id": v["stream_id"],
             "stream_icon": IMG + v["tmdb"], "rating": v["rating"],
             "rating_5based": round(float(v["rating"]) / 2, 1), "added": added(v),
             "category_id": v["category_id"], "container_extension": v["ext"], "custom_sid": "",
             "direct_source": "", "is_adult": "1" if v["category_id"] in adult else "0"}
            for n, v in by_category(srv["vod"], req)]


def series_fields(s):
    return {"name": s["name"], "cover": IMG + s["tmdb"], "plot": s["plot"], "cast": s["cast"],
            "director": s["director"], "genre": s["genre"], "releaseDate": s["releaseDate"],
            "rating": s["rating"], "rating_5based": round(float(s["rating"]) / 2, 1),
            "backdrop_path": [IMG.replace("w500", "w1280") + s["tmdb"]], "youtube_trailer": "",
            "episode_run_time": "1", "category_id": s["category_id"]}


def series_list(srv, req):
    return [dict({"num": n, "series_id": s["series_id"], "last_modified": added(s)}, **series_fields(s))
            for n, s in by_category(srv["series"], req)]


def episodes_of(s):
    """(season number, episode number, episode id, title) for every episode."""
    for sn, eps in enumerate(s["seasons"], 1):
        for en, (eid, title) in enumerate(eps, 1):
            yield sn, en, eid, title


def series_info(srv, req):
    sid = req.query.get("series_id", "")
    s = next((x for x in srv["series"] if str(x["series_id"]) == sid), None)
    if not s:
        return {"seasons": [], "info": {}, "episodes": {}}
    dur = s.get("duration_secs", 8)
    seasons, episodes = [], {}
    for sn, en, eid, title in episodes_of(s):
        episodes.setdefault(str(sn), []).append({
            "id": eid, "episode_num": en, "title": "%s - S%02dE%02d - %s" % (s["name"], sn, en, title),
            "container_extension": "mp4", "custom_sid": "", "added": added(s), "season": sn,
            "direct_source": "",
            "info": {"movie_image": IMG + s["tmdb"], "plot": "Temporada %d, episodio %d: %s." % (sn, en, title),
                     "duration_secs": dur, "duration": "00:00:%02d" % dur, "rating": float(s["rating"])}})
    for sn, eps in sorted(episodes.items(), key=lambda kv: int(kv[0])):
        seasons.append({"season_number": int(sn), "name": "Temporada %s" % sn, "episode_count": len(eps),
                        "cover": IMG + s["tmdb"], "air_date": s["releaseDate"]})
    return {"seasons": seasons, "info": series_fields(s), "episodes": episodes}


def short_epg(srv, req):
    sid = req.query.get("stream_id", "")
    ch = next((c for c in srv["live"] if str(c["stream_id"]) == sid), None)
    progs = EPG.get(ch.get("epg_channel_id", "")) if ch else None
    if not progs:
        return {"epg_listings": []}
    try:
        limit = max(1, min(50, int(req.query.get("limit") or 4)))
    except ValueError:
        limit = 4
    # the programme loop is laid end to end from the epoch, so it is the same for every caller
    cycle = sum(p[2] for p in progs) * 60
    now = int(time.time())
    start = now - now % cycle
    i = 0
    while start + progs[i][2] * 60 <= now:
        start += progs[i][2] * 60
        i = (i + 1) % len(progs)
    out = []
    epg_id = list(EPG).index(ch["epg_channel_id"]) + 1
    for _ in range(limit):
        title, desc, minutes = progs[i]
        stop = start + minutes * 60
        out.append({"id": "%d%d" % (ch["stream_id"], start // 60), "epg_id": str(epg_id),
                    "title": b64(title), "lang": "es", "start": utc(start), "end": utc(stop),
                    "description": b64(desc), "channel_id": ch["epg_channel_id"],
                    "start_timestamp": str(start), "stop_timestamp": str(stop)})
        start, i = stop, (i + 1) % len(progs)
    return {"epg_listings": out}


def b64(s):
    return base64.b64encode(s.encode("utf-8")).decode("ascii")


ACTIONS = {
    "get_live_categories": lambda srv, req: categories(srv["live_categories"]),
    "get_live_streams": live_streams,
    "get_vod_categories": lambda srv, req: categories(srv["vod_categories"]),
    "get_vod_streams": vod_streams,
    "get_series_categories": lambda srv, req: categories(srv["series_categories"]),
    "get_series": series_list,
    "get_series_info": series_info,
    "get_short_epg": short_epg,
}


def player_api(name, srv, req):
    acc = find_user(name, req.query.get("username", ""), req.query.get("password", ""))
    action = req.query.get("action")
    if not acc:  # as Xtream does: auth 0 (and 401 for actions)
        return json_resp({"user_info": {"auth": 0}}, 401 if action else 200)
    if not action:
        return json_resp({"user_info": user_info(name, acc), "server_info": server_info(time.time())})
    fn = ACTIONS.get(action)
    if not fn:
        return json_resp({"error": "unknown action %s" % action}, 400)
    return json_resp(fn(srv, req))


# ── media ──────────────────────────────────────────────────────────────────

def id3_timestamp(ts90k):
    """ID3v2.4 tag with the HLS packed-audio PRIV timestamp (RFC 8216, 3.4)."""
    frame = b"com.apple.streaming.transportStreamTimestamp\x00" + struct.pack(">Q", ts90k % (1 << 33))
    return b"ID3\x04\x00\x00" + struct.pack(">I", len(frame) + 10) + b"PRIV" + \
        struct.pack(">I", len(frame)) + b"\x00\x00" + frame


def audio(seconds):
    return Response(200, FRAME * max(1, round(seconds / FRAME_SECS)), "audio/mpeg", ranges=True)


def stream(name, srv, kind, rest):
    username, password, file = rest[0], rest[1], rest[-1]
    acc = find_user(name, username, password)
    if not acc:
        return text_resp("Unauthorized", 401)
    if epoch(acc["expires"]) + 86399 < time.time():
        return text_resp("Account expired", 403)
    stem, _, ext = file.rpartition(".")
    resp = media(srv, kind, rest, stem, ext)
    if resp.status == 200:  # remembered for user_info's active_cons
        with lock:
            seen.setdefault((name, username), {})[kind + (rest[2] if len(rest) == 4 else stem)] = time.time()
    return resp


def media(srv, kind, rest, stem, ext):
    now = time.time()
    if kind == "live":
        ch = next((c for c in srv["live"] if str(c["stream_id"]) == (stem if len(rest) == 3 else rest[2])), None)
        if not ch:
            return text_resp("Not found", 404)
        cur = int(now // SEG_SECS)
        if len(rest) == 3 and ext == "m3u8":
            lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % -(-SEG_SECS // 1),
                     "#EXT-X-MEDIA-SEQUENCE:%d" % (cur - WINDOW + 1),
                     "#EXT-X-PROGRAM-DATE-TIME:%s" % datetime.fromtimestamp(
                         (cur - WINDOW + 1) * SEG_SECS, timezone.utc).isoformat(timespec="milliseconds")]
            for seq in range(cur - WINDOW + 1, cur + 1):
                lines += ["#EXTINF:%.3f," % SEG_SECS, "%s/%d.mp3" % (stem, seq)]
            return text_resp("\n".join(lines) + "\n", ctype="application/vnd.apple.mpegurl")
        if len(rest) == 4 and ext == "mp3" and stem.isdigit() and cur - 200 <= int(stem) <= cur + 1:
            seq = int(stem)
            body = id3_timestamp(round(seq * SEG_SECS * 90000)) + FRAME * SEG_FRAMES
            return Response(200, body, "audio/mpeg", ranges=True)
        return text_resp("Not found", 404)
    if len(rest) != 3:
        return text_resp("Not found", 404)
    if kind == "movie":
        v = next((v for v in srv["vod"] if str(v["stream_id"]) == stem), None)
        return audio(v.get("duration_secs", 8)) if v else text_resp("Not found", 404)
    for s in srv["series"]:
        if any(eid == stem for _, _, eid, _ in episodes_of(s)):
            return audio(s.get("duration_secs", 8))
    return text_resp("Not found", 404)


def handle(req):
    p = req.parts
    if len(p) < 2 or p[0] not in SERVERS:
        return text_resp("Not found", 404)
    srv = SERVERS[p[0]]
    if p[1:] == ["player_api.php"]:
        return player_api(p[0], srv, req)
    if p[1] in ("live", "movie", "series") and len(p) in (5, 6):
        return stream(p[0], srv, p[1], p[2:])
    return text_resp("Not found", 404)


if __name__ == "__main__":
    serve("xtream-stub", PORT, handle)
