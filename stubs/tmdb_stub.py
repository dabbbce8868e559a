# Stand-in for the TMDB v3 API (https://api.themoviedb.org/3/): search/movie,
# search/tv, movie/{id}, tv/{id} (append_to_response credits,videos,
# recommendations,images) and trending/{movie|tv|all}/{day|week}. Not the real
# service: a small local replacement answering from data/tmdb.json. The api_key
# query parameter is checked. Serves no images (paths like "/abc.jpg" only).
# Base URL: http://127.0.0.1:18083/3/  Port: TMDB_PORT (18083).
import math
import os
import re
import unicodedata

from stubhttp import json_resp, load_json, serve

PORT = int(os.environ.get("TMDB_PORT", "18083"))
DATA = load_json("tmdb.json")
KEY = DATA["api_key"]
PAGE_SIZE = DATA.get("page_size", 4)
GENRES = {int(k): v for k, v in DATA["genres"].items()}
KINDS = {  # kind -> (items, title field, original-title field, date field)
    "movie": (DATA["movies"], "title", "original_title", "release_date"),
    "tv": (DATA["tv"], "name", "original_name", "first_air_date"),
}
BY_ID = {(k, it["id"]): it for k, (items, *_rest) in KINDS.items() for it in items}


def error(http, code, message):
    return json_resp({"success": False, "status_code": code, "status_message": message}, http)


def words(s):
    s = unicodedata.normalize("NFKD", s or "").encode("ascii", "ignore").decode().lower()
    return re.sub(r"[^a-z0-9]+", " ", s).split()


def summary(kind, it, media_type=False):
    _, title, orig, day = KINDS[kind]
    out = {"id": it["id"], title: it[title], orig: it.get(orig, it[title]),
           "overview": it.get("overview", ""), "poster_path": it.get("poster_path"),
           "backdrop_path": it.get("backdrop_path"), day: it.get(day, ""),
           "vote_average": it.get("vote_average", 0.0),
           "popularity": it.get("popularity", 0.0), "genre_ids": it.get("genre_ids", []),
           "original_language": "es", "adult": False}
    if kind == "tv":
        out["origin_country"] = ["ES"]
    if media_type:
        out["media_type"] = kind
    return out


def paged(results, page):
    total = len(results)
    pages = max(1, math.ceil(total / PAGE_SIZE))
    return {"page": page, "results": results[(page - 1) * PAGE_SIZE: page * PAGE_SIZE],
            "total_pages": pages, "total_results": total}


def recommendations(kind, it):
    """Other titles of the same kind sharing genres: most shared genres first, then popularity."""
    mine = set(it.get("genre_ids", []))
    scored = [(len(mine & set(o.get("genre_ids", []))), o.get("popularity", 0), o)
              for o in KINDS[kind][0] if o["id"] != it["id"]]
    best = sorted((s for s in scored if s[0] > 0), key=lambda s: (-s[0], -s[1]))[:10]
    res = [summary(kind, o) for _, _, o in best]
    return {"page": 1, "results": res, "total_pages": 1, "total_results": len(res)}


def detail(kind, it, append):
    d = summary(kind, it)
    d.pop("genre_ids")
    d["genres"] = [{"id": g, "name": GENRES.get(g, str(g))} for g in it.get("genre_ids", [])]
    crew = [{"name": n, "job": j, "department": "Directing" if j == "Director" else
             "Writing" if j in ("Screenplay", "Creator") else "Crew"} for n, j in it.get("crew", [])]
    if kind == "movie":
        d.update(runtime=it.get("runtime"), status="Released", tagline="")
    else:
        d.update(number_of_seasons=it.get("number_of_seasons", 1), status="Returning Series",
                 created_by=[{"name": c["name"]} for c in crew if c["job"] == "Creator"])
    if "credits" in append:
        d["credits"] = {"id": it["id"], "crew": crew, "cast": [
            {"name": n, "character": c, "profile_path": p, "order": i}
            for i, (n, c, p) in enumerate(it.get("cast", []))]}
    if "videos" in append:
        d["videos"] = {"id": it["id"], "results": [
            {"key": k, "site": "YouTube", "type": t, "name": n, "iso_639_1": "es", "official": True}
            for k, t, n in it.get("videos", [])]}
    if "recommendations" in append:
        d["recommendations"] = recommendations(kind, it)
    if "images" in append:
        d["images"] = {"id": it["id"], "backdrops": [], "posters": [], "logos": [
            {"file_path": f, "iso_639_1": lang, "aspect_ratio": 3.0, "width": 600, "height": 200}
            for f, lang in it.get("logos", [])]}
    return d


def search(kind, req, page):
    items, title, orig, day = KINDS[kind]
    q = words(req.query.get("query", ""))
    year = req.query.get("year" if kind == "movie" else "first_air_date_year") or \
        req.query.get("primary_release_year" if kind == "movie" else "year") or ""
    hits = [it for it in items
            if q and (set(q) <= set(words(it[title])) or set(q) <= set(words(it.get(orig, ""))))
            and (not year or it.get(day, "")[:4] == year)]
    hits.sort(key=lambda it: -it.get("popularity", 0))
    return paged([summary(kind, it) for it in hits], page)


def trending(kind, page):
    kinds = ("movie", "tv") if kind == "all" else (kind,)
    items = [(k, it) for k in kinds for it in KINDS[k][0] if it.get("trending", True)]
    items.sort(key=lambda p: -p[1].get("popularity", 0))
    return paged([summary(k, it, media_type=True) for k, it in items], page)


def handle(req):
    p = req.parts[1:] if req.parts[:1] == ["3"] else req.parts
    if req.query.get("api_key") != KEY:
        return error(401, 7, "Invalid API key: You must be granted a valid key.")
    try:
        page = int(req.query.get("page") or 1)
    except ValueError:
        page = 0
    if not 1 <= page <= 500:
        return error(400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.")
    if len(p) == 2 and p[0] == "search" and p[1] in KINDS:
        return json_resp(search(p[1], req, page))
    if len(p) == 3 and p[0] == "trending" and p[1] in ("movie", "tv", "all") and p[2] in ("day", "week"):
        return json_resp(trending(p[1], page))
    if len(p) == 2 and p[0] in KINDS and p[1].isdigit() and (p[0], int(p[1])) in BY_ID:
        append = {a.strip() for a in req.query.get("append_to_response", "").split(",")}
        return json_resp(detail(p[0], BY_ID[(p[0], int(p[1]))], append))
    return error(404, 34, "The resource you requested could not be found.")


if __name__ == "__main__":
    serve("tmdb-stub", PORT, handle)
