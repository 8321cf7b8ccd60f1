#!/usr/bin/env python3
"""Stand-in for the IPTV provider: a small Xtream-style server for tests and runs, not the real one.

    python3 stubs/xtream/server.py PORT [CATALOGUE]

Listens on 127.0.0.1:PORT and prints a line with "ready". Everything it answers is computed from
the catalogue (catalogue.json beside this file) and the clock:
  /player_api.php            account info (status, expiry, max and active connections, time zone),
                             categories, streams, film and series info, short and full EPG
  /live/U/P/ID.m3u8          live HLS playlist of 4.8 s segments (/live/U/P/ID/SEQ.ts)
  /live/U/P/ID.ts            live stream, sent at playing speed until the client hangs up
  /movie/U/P/ID.EXT, /series/U/P/ID.EXT                   film or episode as long as the catalogue says
  /timeshift/U/P/MINUTES/YYYY-MM-DD:HH-MM/ID.ts           catch-up, only what has aired of the window
  /img/KIND/ID.png           a small picture
All media is MPEG-TS carrying silent MPEG audio, made on the fly, so any byte range can be served;
an item with "audio" (ISO 639-2 codes; for an episode, its series') carries one such stream per
language, each with its language descriptor.
Active connections are the streams of an account being sent right now, or less than hold_seconds
ago (as providers count a stream a little while after it stops); a new stream beyond the maximum
is refused with 403.
"""
import base64
import datetime
import json
import os
import re
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from zoneinfo import ZoneInfo

# --- media: MPEG-TS with silent MPEG-1 Layer III audio (32 kbit/s, 48 kHz, mono, 24 ms frames) ---

FRAME = b"\xff\xfb\x14\xc4" + bytes(92)   # header, then all-zero side info and data: silence
FRAMES = 20                               # frames per unit
UNIT = 0.48                               # seconds per unit
TICKS = 43200                             # 90 kHz ticks per unit
PID_PMT, PID_AUDIO = 0x1000, 0x100      # audio stream k on PID_AUDIO + k
SEGMENT_UNITS = 10                        # 4.8 s HLS segments
PES_BYTES = 14 + len(FRAME) * FRAMES
AUDIO_PACKETS = 1 + -(-(PES_BYTES - 176) // 184)   # the first packet carries 8 bytes of PCR (as many without)


def crc32_mpeg(data):
    crc = 0xFFFFFFFF
    for b in data:
        crc ^= b << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7 if crc & 0x80000000 else crc << 1) & 0xFFFFFFFF
    return crc


def section(table_id, ext_id, body):
    length = 5 + len(body) + 4
    head = bytes([table_id, 0xB0 | length >> 8, length & 0xFF, ext_id >> 8, ext_id & 0xFF, 0xC1, 0, 0]) + body
    return head + struct.pack(">I", crc32_mpeg(head))


PAT = section(0x00, 1, struct.pack(">HH", 1, 0xE000 | PID_PMT))


def pmt(langs):
    """Programme map: PCR on the first audio PID, one MPEG audio stream per language (None: no descriptor)."""
    body = struct.pack(">HH", 0xE000 | PID_AUDIO, 0xF000)
    for k, lang in enumerate(langs):
        info = b"\x0a\x04" + lang.encode() + b"\x00" if lang else b""
        body += struct.pack(">BHH", 0x03, 0xE000 | PID_AUDIO + k, 0xF000 | len(info)) + info
    return section(0x02, 1, body)


def ts_packet(pid, start, cc, payload, adaptation=b""):
    head = bytes([0x47, (0x40 if start else 0) | pid >> 8, pid & 0xFF, (0x30 if adaptation else 0x10) | cc])
    return head + adaptation + payload


def psi(pid, sec, cc):
    payload = b"\x00" + sec
    return ts_packet(pid, True, cc, payload + b"\xff" * (184 - len(payload)))


def pts_bytes(p):
    return bytes([0x21 | (p >> 29) & 0x0E, (p >> 22) & 0xFF, 0x01 | (p >> 14) & 0xFE, (p >> 7) & 0xFF, 0x01 | (p << 1) & 0xFE])


def unit(u, langs=(None,)):
    """Unit u of the timeline: PAT, PMT and per language one PES of FRAMES frames, the first with the PCR in front."""
    base = u * TICKS % 2 ** 33
    body = FRAME * FRAMES
    pcr = bytes([base >> 25 & 0xFF, base >> 17 & 0xFF, base >> 9 & 0xFF, base >> 1 & 0xFF, (base & 1) << 7 | 0x7E, 0])
    out = [psi(0, PAT, u % 16), psi(PID_PMT, pmt(langs), u % 16)]
    for k in range(len(langs)):
        pes = b"\x00\x00\x01" + bytes([0xC0 + k]) + struct.pack(">H", 8 + len(body)) + b"\x80\x80\x05" + pts_bytes((base + 9000) % 2 ** 33) + body
        pos, i = 0, 0
        while pos < len(pes):
            adaptation = b"\x07\x10" + pcr if i == 0 == k else b""
            chunk = pes[pos:pos + 184 - len(adaptation)]
            if len(adaptation) + len(chunk) < 184:          # last packet: fill with adaptation stuffing
                need = 184 - len(chunk)
                adaptation = bytes([need - 1]) + (b"\x00" + b"\xff" * (need - 2) if need > 1 else b"")
            out.append(ts_packet(PID_AUDIO + k, i == 0, (u * AUDIO_PACKETS + i) % 16, chunk, adaptation))
            pos += len(chunk)
            i += 1
    return b"".join(out)


def unit_bytes(langs):
    return (2 + len(langs) * AUDIO_PACKETS) * 188


def units_range(first, count, start, end, langs):
    """Bytes start..end (inclusive) of the stream made of units first .. first+count-1."""
    size = unit_bytes(langs)
    for u in range(start // size, min(count, end // size + 1)):
        data = unit(first + u, langs)
        lo = max(start - u * size, 0)
        hi = min(end - u * size + 1, size)
        yield data[lo:hi]


def png(key):
    """A 16x9 picture in one colour taken from the key."""
    r, g, b = zlib.crc32(key.encode()).to_bytes(4, "big")[:3]
    raw = b"".join(b"\x00" + bytes([r, g, b]) * 16 for _ in range(9))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 9, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


# --- catalogue ---

CAT = {}
ZONE = None


def load(path):
    global CAT, ZONE
    with open(path, encoding="utf-8") as f:
        CAT = json.load(f)
    ZONE = ZoneInfo(CAT["timezone"])


def account(user, password):
    return next((a for a in CAT["accounts"] if a["username"] == user and a["password"] == password), None)


def titled(item):
    return f"{item['name']} ({datetime.date.today().year - item['years_ago']})" if "years_ago" in item else item["name"]


def added(item):
    return str(int(time.time()) - item.get("added_days_ago", 30) * 86400)


def find(kind, item_id):
    for cat in CAT[kind]:
        for item in cat["items"]:
            if item["id"] == item_id:
                return cat, item
    return None, None


def episodes(show):
    """(id, season, number) of every episode: id = show id, season and two-digit number."""
    return [(f"{show['id']}{s}{n:02d}", s, n) for s, count in enumerate(show.get("seasons", []), 1) for n in range(1, count + 1)]


def find_episode(ep_id):
    for cat in CAT["series"]:
        for show in cat["items"]:
            for e in episodes(show):
                if e[0] == ep_id:
                    return show, e
    return None, None


def clock_seconds(text):
    h, m, s = (int(x) for x in text.split(":"))
    return h * 3600 + m * 60 + s


def schedule(channel, now):
    """Programmes of the channel's EPG id from eight days back to a day ahead: (title, description, start, end)."""
    progs = CAT["programmes"]
    i = sum(channel["epg"].encode()) % len(progs)
    midnight = datetime.datetime.fromtimestamp(now, ZONE).replace(hour=0, minute=0, second=0, microsecond=0)
    t = int(midnight.timestamp()) - 8 * 86400
    out = []
    while t < now + 86400:
        title, minutes, description = progs[i % len(progs)]
        out.append((title, description, t, t + minutes * 60))
        t += minutes * 60
        i += 1
    return out


def epg_listing(channel, prog, now):
    title, description, start, end = prog
    days = channel.get("archive_days", 0)
    local = lambda t: datetime.datetime.fromtimestamp(t, ZONE).strftime("%Y-%m-%d %H:%M:%S")
    return {"id": str(start), "epg_id": channel["epg"], "channel_id": channel["epg"], "lang": "nl",
            "title": base64.b64encode(title.encode()).decode(), "description": base64.b64encode(description.encode()).decode(),
            "start": local(start), "end": local(end), "start_timestamp": str(start), "stop_timestamp": str(end),
            "now_playing": int(start <= now < end), "has_archive": int(days > 0 and end <= now and start >= now - days * 86400)}


# --- connections: streams being sent now, or less than hold_seconds ago ---

class Connections:
    def __init__(self):
        self.lock = threading.Lock()
        self.sending = {}     # (user, stream) -> open responses
        self.last = {}        # (user, stream) -> monotonic time the last response ended

    def active(self, user):
        now = time.monotonic()
        with self.lock:
            return {k for k, n in self.sending.items() if n > 0 and k[0] == user} | \
                   {k for k, t in self.last.items() if k[0] == user and now - t < CAT.get("hold_seconds", 3)}

    def begin(self, acc, stream):
        key = (acc["username"], stream)
        active = self.active(acc["username"])
        with self.lock:
            if key not in active and len(active) >= acc["max_connections"]:
                return None
            self.sending[key] = self.sending.get(key, 0) + 1
        return key

    def end(self, key):
        with self.lock:
            self.sending[key] -= 1
            self.last[key] = time.monotonic()


CONNECTIONS = Connections()


# --- HTTP ---

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stdout.write("xtream: " + (fmt % args) + "\n")
        sys.stdout.flush()

    def send(self, code, body, ctype="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        try:
            if url.path == "/player_api.php":
                q = {k: v[0] for k, v in parse_qs(url.query).items()}
                self.api(q)
            elif parts[0] == "img" and len(parts) == 3:
                self.send(200, png("/".join(parts[1:])), "image/png")
            elif parts[0] in ("live", "movie", "series", "timeshift") and len(parts) >= 4:
                self.stream(parts)
            else:
                self.send(404, {"error": "not found"})
        except (BrokenPipeError, ConnectionResetError):
            pass

    # player_api.php

    def api(self, q):
        acc = account(q.get("username"), q.get("password"))
        if acc is None:
            return self.send(200, {"user_info": {"auth": 0}})
        action = q.get("action")
        if action is None:
            return self.send(200, self.account_info(acc))
        if acc["status"] != "Active":
            return self.send(200, [])
        base = f"http://{self.headers.get('Host', '127.0.0.1')}"
        kind = {"get_live_categories": "live", "get_vod_categories": "movies", "get_series_categories": "series"}.get(action)
        if kind:
            return self.send(200, [{"category_id": c["id"], "category_name": c["name"], "parent_id": 0} for c in CAT[kind]])
        kind = {"get_live_streams": "live", "get_vod_streams": "movies", "get_series": "series"}.get(action)
        if kind:
            wanted = q.get("category_id")
            return self.send(200, [self.listed(kind, c["id"], item, base) for c in CAT[kind]
                                   if wanted in (None, c["id"]) for item in c["items"]])
        if action == "get_vod_info":
            return self.vod_info(q.get("vod_id"), base)
        if action == "get_series_info":
            return self.series_info(q.get("series_id"), base)
        if action in ("get_short_epg", "get_simple_data_table"):
            return self.epg(action, q)
        self.send(200, [])

    def account_info(self, acc):
        now = int(time.time())
        return {"user_info": {"username": acc["username"], "password": acc["password"], "auth": 1, "status": acc["status"],
                              "exp_date": str(now + acc["days_left"] * 86400), "is_trial": "0",
                              "active_cons": str(len(CONNECTIONS.active(acc["username"]))),
                              "max_connections": str(acc["max_connections"]), "message": "",
                              "allowed_output_formats": ["m3u8", "ts"]},
                "server_info": {"url": "127.0.0.1", "port": str(self.server.server_port), "server_protocol": "http",
                                "timezone": CAT["timezone"], "timestamp_now": now,
                                "time_now": datetime.datetime.fromtimestamp(now, ZONE).strftime("%Y-%m-%d %H:%M:%S")}}

    def listed(self, kind, cat_id, item, base):
        if kind == "live":
            days = item.get("archive_days", 0)
            return {"num": int(item["id"]), "name": item["name"], "stream_type": "live", "stream_id": int(item["id"]),
                    "stream_icon": f"{base}/img/live/{item['id']}.png", "epg_channel_id": item.get("epg"),
                    "added": added(item), "category_id": cat_id, "tv_archive": int(days > 0), "tv_archive_duration": days}
        if kind == "movies":
            return {"num": int(item["id"]), "name": titled(item), "stream_type": "movie", "stream_id": int(item["id"]),
                    "stream_icon": f"{base}/img/movie/{item['id']}.png", "rating": item.get("rating", ""),
                    "added": added(item), "category_id": cat_id, "container_extension": "ts"}
        year = datetime.date.today().year - item.get("years_ago", 0)
        return {"num": int(item["id"]), "name": titled(item), "series_id": int(item["id"]),
                "cover": f"{base}/img/series/{item['id']}.png", "plot": item.get("plot", ""), "genre": item.get("genre", ""),
                "releaseDate": f"{year}-01-01", "last_modified": added(item), "rating": item.get("rating", ""),
                "category_id": cat_id}

    def vod_info(self, vod_id, base):
        cat, item = find("movies", vod_id)
        if item is None:
            return self.send(200, [])
        year = datetime.date.today().year - item.get("years_ago", 0)
        self.send(200, {"info": {"name": titled(item), "o_name": item.get("original_name", ""),
                                 "movie_image": f"{base}/img/movie/{vod_id}.png",
                                 "backdrop_path": [f"{base}/img/backdrop/{vod_id}.png"],
                                 "plot": item.get("plot", ""), "genre": item.get("genre", ""), "cast": item.get("cast", ""),
                                 "director": item.get("director", ""), "releasedate": f"{year}-01-01",
                                 "duration": item.get("duration", "01:30:00"),
                                 "duration_secs": clock_seconds(item.get("duration", "01:30:00")),
                                 "rating": item.get("rating", ""), "country": item.get("country", ""), "age": item.get("age", ""),
                                 "youtube_trailer": item.get("trailer", "")},
                        "movie_data": {"stream_id": int(vod_id), "name": titled(item), "added": added(item),
                                       "category_id": cat["id"], "container_extension": "ts"}})

    def series_info(self, series_id, base):
        cat, show = find("series", series_id)
        if show is None:
            return self.send(200, [])
        year = datetime.date.today().year - show.get("years_ago", 0)
        minutes = show.get("episode_minutes", 30)
        eps = {}
        for ep_id, s, n in episodes(show):
            eps.setdefault(str(s), []).append({
                "id": ep_id, "episode_num": n, "season": s, "title": f"{titled(show)} - S{s:02d}E{n:02d} - Aflevering {n}",
                "container_extension": "ts",
                "info": {"movie_image": f"{base}/img/episode/{ep_id}.png", "plot": f"Aflevering {n} van seizoen {s}.",
                         "duration": f"00:{minutes:02d}:00", "duration_secs": minutes * 60}})
        self.send(200, {"seasons": [{"season_number": int(s), "episode_count": len(e)} for s, e in eps.items()],
                        "info": {"name": titled(show), "cover": f"{base}/img/series/{series_id}.png",
                                 "backdrop_path": [f"{base}/img/backdrop/{series_id}.png"], "plot": show.get("plot", ""),
                                 "genre": show.get("genre", ""), "cast": show.get("cast", ""), "director": "",
                                 "releaseDate": f"{year}-01-01", "rating": show.get("rating", ""),
                                 "youtube_trailer": show.get("trailer", ""), "category_id": cat["id"]},
                        "episodes": eps})

    def epg(self, action, q):
        _, channel = find("live", q.get("stream_id"))
        if channel is None or "epg" not in channel:
            return self.send(200, {"epg_listings": []})
        now = int(time.time())
        progs = schedule(channel, now)
        if action == "get_short_epg":
            progs = [p for p in progs if p[3] > now][:int(q.get("limit", 4))]
        else:
            back = max(channel.get("archive_days", 0), 1) * 86400
            progs = [p for p in progs if p[2] >= now - back]
        self.send(200, {"epg_listings": [epg_listing(channel, p, now) for p in progs]})

    # streams

    def stream(self, parts):
        kind, user, password = parts[0], parts[1], parts[2]
        acc = account(user, password)
        if acc is None:
            return self.send(401, {"error": "unauthorized"})
        if acc["status"] != "Active":
            return self.send(403, {"error": "account " + acc["status"]})
        name, _, ext = parts[-1].rpartition(".")
        now = time.time()
        if kind == "live" and len(parts) == 5 and name.isdigit():   # HLS segment /live/U/P/ID/SEQ.ts
            stream_id, count, first = parts[3], SEGMENT_UNITS, int(name) * SEGMENT_UNITS
            item = find("live", stream_id)[1]
        elif kind == "live":
            stream_id, count, first = name, None, None
            item = find("live", stream_id)[1]
        elif kind in ("movie", "series"):
            stream_id = name
            item = find("movies", name)[1] if kind == "movie" else find_episode(name)[0]
            if item is None:
                return self.send(404, {"error": "not found"})
            seconds = clock_seconds(item.get("duration", "01:30:00")) if kind == "movie" else item.get("episode_minutes", 30) * 60
            count, first = int(seconds / UNIT), 0
        else:                                                  # /timeshift/U/P/MINUTES/START/ID.ts
            stream_id = name
            _, channel = find("live", name)
            item = channel
            try:
                start = datetime.datetime.strptime(parts[4], "%Y-%m-%d:%H-%M").replace(tzinfo=ZONE).timestamp()
                minutes = int(parts[3])
            except (ValueError, IndexError):
                return self.send(400, {"error": "bad timeshift"})
            days = channel.get("archive_days", 0) if channel else 0
            if days == 0 or start < now - days * 86400 - 3600 or start >= now:
                return self.send(404, {"error": "no archive"})
            count, first = int(min(minutes * 60, now - start) / UNIT), 0    # only what has aired so far
        if kind == "live" and item is None:
            return self.send(404, {"error": "not found"})
        langs = item.get("audio") or [None]
        key = CONNECTIONS.begin(acc, f"{kind}/{stream_id}")
        if key is None:
            return self.send(403, {"error": "max connections reached"})
        try:
            if kind == "live" and ext == "m3u8":
                self.playlist(stream_id, now)
            elif count is None:
                self.live_ts(now, langs)
            else:
                self.media(first, count, langs)
        finally:
            CONNECTIONS.end(key)

    def playlist(self, stream_id, now):
        last = int(now / (SEGMENT_UNITS * UNIT)) - 1
        lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:5", f"#EXT-X-MEDIA-SEQUENCE:{last - 2}"]
        for seq in range(last - 2, last + 1):
            lines += [f"#EXTINF:{SEGMENT_UNITS * UNIT:.3f},", f"{stream_id}/{seq}.ts"]
        self.send(200, ("\n".join(lines) + "\n").encode(), "application/vnd.apple.mpegurl")

    def media(self, first, count, langs):
        total = count * unit_bytes(langs)
        m = re.match(r"bytes=(\d*)-(\d*)$", self.headers.get("Range", ""))
        start, end = 0, total - 1
        if m and (m.group(1) or m.group(2)):
            if m.group(1):
                start, end = int(m.group(1)), int(m.group(2) or total - 1)
            else:
                start = max(total - int(m.group(2)), 0)
            end = min(end, total - 1)
            if start > end:
                self.send_response(416)
                self.send_header("Content-Range", f"bytes */{total}")
                self.send_header("Content-Length", "0")
                return self.end_headers()
        self.send_response(206 if m else 200)
        self.send_header("Content-Type", "video/mp2t")
        self.send_header("Accept-Ranges", "bytes")
        self.send_header("Content-Length", str(end - start + 1))
        if m:
            self.send_header("Content-Range", f"bytes {start}-{end}/{total}")
        self.end_headers()
        for data in units_range(first, count, start, end, langs):
            self.wfile.write(data)

    def live_ts(self, now, langs):
        """Starts five seconds back and then keeps pace with the clock, until the client hangs up."""
        self.send_response(200)
        self.send_header("Content-Type", "video/mp2t")
        self.send_header("Connection", "close")
        self.end_headers()
        self.close_connection = True
        u = int(now / UNIT) - 10
        while True:
            ahead = u * UNIT - time.time()
            if ahead > 2:
                time.sleep(ahead - 2)
            self.wfile.write(unit(u, langs))
            u += 1


def main():
    port = int(sys.argv[1])
    load(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print(f"xtream stand-in ready on http://127.0.0.1:{port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
