#!/usr/bin/env python3
"""A stand-in for a DLNA TV (a UPnP MediaRenderer), so that Kijkdoos's casting code can run here.

Not a real device and it plays nothing: it keeps the transport state a renderer keeps and answers
like one. Standard library only, bound to 127.0.0.1.

    python3 stubs/dlna/tv.py <http-port> [ssdp-port]     (ssdp-port defaults to 1900)

- SSDP: answers M-SEARCH datagrams sent to 127.0.0.1:<ssdp-port> (ssdp:all, upnp:rootdevice, its
  UDN, its device type and service types) with its LOCATION.
- HTTP: the device description at /description.xml, listing AVTransport, RenderingControl and
  ConnectionManager, and their SOAP control URLs (no SCPDs or eventing: the app uses neither).
- AVTransport: SetAVTransportURI, Play, Pause, Stop, Seek, GetPositionInfo, GetTransportInfo. The
  position advances while PLAYING and the TV stops at the end of the media. A live stream
  (DLNA.ORG_OP=00 in the metadata) has no duration and cannot be sought; other media last
  --length seconds (default 5400), as the TV cannot measure them.
- RenderingControl: GetVolume, SetVolume, GetMute, SetMute. ConnectionManager: GetProtocolInfo.
- A UPnP fault (HTTP 500, UPnPError) wherever a renderer gives one: an action without media or in
  the wrong state (701), a MIME type it does not take (714), a bad seek mode or target (710/711),
  a wrong InstanceID (718), bad arguments (402), an unknown action (401).
Each action is printed to stdout; the line "tv ready ..." says it listens.
"""
import argparse
import re
import socket
import threading
import time
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

HOST = "127.0.0.1"
RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1"
SERVICES = {  # name (also the first part of its control path) -> serviceType
    "AVTransport": "urn:schemas-upnp-org:service:AVTransport:1",
    "RenderingControl": "urn:schemas-upnp-org:service:RenderingControl:1",
    "ConnectionManager": "urn:schemas-upnp-org:service:ConnectionManager:1",
}
SINK = ["video/mp4", "video/x-matroska", "video/mp2t", "video/mpeg", "video/x-msvideo",
        "application/vnd.apple.mpegurl", "audio/mpeg"]


class Fault(Exception):
    def __init__(self, code, text):
        super().__init__(text)
        self.code, self.text = code, text


def hms(ms):
    s = int(ms // 1000)
    return "%d:%02d:%02d" % (s // 3600, s // 60 % 60, s % 60)


def parse_hms(text):
    m = re.fullmatch(r"(\d+):(\d{1,2}):(\d{1,2})(\.\d+)?", text.strip())
    if not m:
        raise Fault(711, "Illegal seek target")
    return (int(m[1]) * 3600 + int(m[2]) * 60 + int(m[3])) * 1000 + int(float(m[4] or 0) * 1000)


class Tv:
    """Transport and rendering state; every action runs under one lock."""

    def __init__(self, length_s):
        self.lock = threading.Lock()
        self.length_ms = length_s * 1000
        self.state, self.uri, self.meta = "NO_MEDIA_PRESENT", "", ""
        self.duration = 0       # ms, 0 = unknown (live)
        self.pos, self.since = 0, 0.0   # position at time `since` (while PLAYING)
        self.volume, self.mute = 20, False

    def position(self):
        if self.state != "PLAYING":
            return self.pos
        pos = self.pos + int((time.monotonic() - self.since) * 1000)
        if self.duration and pos >= self.duration:   # end of the media: the TV stops
            self.state, self.pos = "STOPPED", 0
            return 0
        return pos

    def need_media(self):
        self.position()
        if self.state == "NO_MEDIA_PRESENT":
            raise Fault(701, "Transition not available")

    def act(self, action, a):
        if a.get("InstanceID", "0") != "0":
            raise Fault(718, "Invalid InstanceID")
        if "Channel" in a and a["Channel"] != "Master":
            raise Fault(402, "Invalid Args")
        handler = getattr(self, "do_" + action, None)
        if handler is None:
            raise Fault(401, "Invalid Action")
        with self.lock:
            return handler(a)

    # AVTransport
    def do_SetAVTransportURI(self, a):
        uri, meta = a.get("CurrentURI", ""), a.get("CurrentURIMetaData", "")
        if not uri:
            raise Fault(402, "Invalid Args")
        info = re.search(r'protocolInfo="([^"]*)"', meta)
        mime = info[1].split(":")[2] if info and info[1].count(":") >= 3 else ""
        if mime and mime not in SINK:
            raise Fault(714, "Illegal MIME-type")
        live = "DLNA.ORG_OP=00" in meta
        self.uri, self.meta, self.duration = uri, meta, 0 if live else self.length_ms
        self.state, self.pos = "STOPPED", 0
        return {}

    def do_Play(self, a):
        self.need_media()
        if a.get("Speed", "1") != "1":
            raise Fault(717, "Play speed not supported")
        if self.state != "PLAYING":
            self.state, self.since = "PLAYING", time.monotonic()
        return {}

    def do_Pause(self, a):
        self.need_media()
        if self.state != "PLAYING":
            raise Fault(701, "Transition not available")
        self.pos, self.state = self.position(), "PAUSED_PLAYBACK"
        return {}

    def do_Stop(self, a):
        self.need_media()
        self.state, self.pos = "STOPPED", 0
        return {}

    def do_Seek(self, a):
        self.need_media()
        if a.get("Unit") not in ("REL_TIME", "ABS_TIME"):
            raise Fault(710, "Seek mode not supported")
        if not self.duration:
            raise Fault(710, "Seek mode not supported")
        target = parse_hms(a.get("Target", ""))
        if target > self.duration:
            raise Fault(711, "Illegal seek target")
        self.pos, self.since = target, time.monotonic()
        return {}

    def do_GetPositionInfo(self, a):
        pos = hms(self.position())
        media = self.state != "NO_MEDIA_PRESENT"
        return {"Track": "1" if media else "0", "TrackDuration": hms(self.duration),
                "TrackMetaData": self.meta, "TrackURI": self.uri, "RelTime": pos, "AbsTime": pos,
                "RelCount": "2147483647", "AbsCount": "2147483647"}

    def do_GetTransportInfo(self, a):
        self.position()
        return {"CurrentTransportState": self.state, "CurrentTransportStatus": "OK", "CurrentSpeed": "1"}

    # RenderingControl
    def do_GetVolume(self, a):
        return {"CurrentVolume": str(self.volume)}

    def do_SetVolume(self, a):
        v = a.get("DesiredVolume", "")
        if not v.isdigit() or int(v) > 100:
            raise Fault(402, "Invalid Args")
        self.volume = int(v)
        return {}

    def do_GetMute(self, a):
        return {"CurrentMute": "1" if self.mute else "0"}

    def do_SetMute(self, a):
        m = a.get("DesiredMute", "")
        if m not in ("0", "1", "true", "false"):
            raise Fault(402, "Invalid Args")
        self.mute = m in ("1", "true")
        return {}

    # ConnectionManager
    def do_GetProtocolInfo(self, a):
        return {"Source": "", "Sink": ",".join("http-get:*:%s:*" % m for m in SINK)}


def envelope(body):
    return ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" '
            's:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body>%s</s:Body></s:Envelope>' % body)


def description(udn):
    services = "".join(
        "<service><serviceType>%s</serviceType><serviceId>urn:upnp-org:serviceId:%s</serviceId>"
        "<controlURL>/%s/control</controlURL><eventSubURL>/%s/event</eventSubURL><SCPDURL>/%s.xml</SCPDURL></service>"
        % (t, n, n, n, n) for n, t in SERVICES.items())
    return ('<?xml version="1.0" encoding="utf-8"?><root xmlns="urn:schemas-upnp-org:device-1-0">'
            '<specVersion><major>1</major><minor>0</minor></specVersion><device>'
            '<deviceType>%s</deviceType><friendlyName>[TV] Woonkamer</friendlyName><manufacturer>Stand-in</manufacturer>'
            '<modelName>DLNA-tv</modelName><modelNumber>1</modelNumber><UDN>%s</UDN><serviceList>%s</serviceList>'
            '</device></root>' % (RENDERER, udn, services))


def serve_http(port, tv, udn):
    class Handler(BaseHTTPRequestHandler):
        def send(self, status, text, ctype="text/xml; charset=\"utf-8\""):
            data = text.encode()
            self.send_response(status)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
            self.send_header("Connection", "close")
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            if self.path == "/description.xml":
                self.send(200, description(udn))
            else:
                self.send(404, "not found", "text/plain")

        def do_POST(self):
            service = self.path.strip("/").split("/")[0]
            body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            try:
                call = ET.fromstring(body).find("{http://schemas.xmlsoap.org/soap/envelope/}Body")[0]
                action = call.tag.split("}")[-1]
                args = {c.tag.split("}")[-1]: c.text or "" for c in call}
            except (ET.ParseError, TypeError, IndexError):
                return self.send(400, "bad request", "text/plain")
            if service not in SERVICES or call.tag.split("}")[0].strip("{") != SERVICES[service]:
                return self.send(404, "not found", "text/plain")
            try:
                out = tv.act(action, args)
                print("%s %s -> OK %s" % (action, args_text(args), args_text(out)), flush=True)
                self.send(200, envelope('<u:%sResponse xmlns:u="%s">%s</u:%sResponse>' % (
                    action, SERVICES[service], "".join("<%s>%s</%s>" % (k, escape(v), k) for k, v in out.items()), action)))
            except Fault as f:
                print("%s %s -> fault %d %s" % (action, args_text(args), f.code, f.text), flush=True)
                self.send(500, envelope(
                    '<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>'
                    '<UPnPError xmlns="urn:schemas-upnp-org:control-1-0"><errorCode>%d</errorCode>'
                    '<errorDescription>%s</errorDescription></UPnPError></detail></s:Fault>' % (f.code, f.text)))

        def log_message(self, *args):
            pass

    server = ThreadingHTTPServer((HOST, port), Handler)
    threading.Thread(target=server.serve_forever, daemon=True).start()


def args_text(d):
    return " ".join("%s=%s" % (k, v if len(v) < 60 else v[:57] + "...") for k, v in d.items() if k != "InstanceID")


def serve_ssdp(port, http_port, udn):
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((HOST, port))
    targets = {"ssdp:all", "upnp:rootdevice", udn, RENDERER, *SERVICES.values()}

    def loop():
        while True:
            data, sender = sock.recvfrom(8192)
            lines = data.decode("utf-8", "replace").splitlines()
            if not lines or not lines[0].startswith("M-SEARCH"):
                continue
            h = {k.strip().upper(): v.strip() for k, _, v in (l.partition(":") for l in lines[1:]) if k}
            st = h.get("ST", "")
            if h.get("MAN", "").strip('"') != "ssdp:discover" or st not in targets:
                continue
            usn = udn if st == udn else "%s::%s" % (udn, st)
            sock.sendto(("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                         "LOCATION: http://%s:%d/description.xml\r\nSERVER: Linux UPnP/1.0 stand-in/1\r\n"
                         "ST: %s\r\nUSN: %s\r\n\r\n" % (HOST, http_port, st, usn)).encode(), sender)
            print("M-SEARCH %s from %s:%d -> answered" % (st, *sender), flush=True)

    threading.Thread(target=loop, daemon=True).start()


def main():
    p = argparse.ArgumentParser(description="DLNA TV stand-in")
    p.add_argument("http_port", type=int)
    p.add_argument("ssdp_port", type=int, nargs="?", default=1900)
    p.add_argument("--length", type=int, default=5400, help="seconds of non-live media")
    o = p.parse_args()
    udn = "uuid:%s" % uuid.uuid4()
    tv = Tv(o.length)
    serve_http(o.http_port, tv, udn)
    serve_ssdp(o.ssdp_port, o.http_port, udn)
    print("tv ready on http://%s:%d/description.xml, SSDP on %s:%d" % (HOST, o.http_port, HOST, o.ssdp_port), flush=True)
    threading.Event().wait()


if __name__ == "__main__":
    main()
