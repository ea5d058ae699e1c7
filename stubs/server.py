#!/usr/bin/env python3
"""Stand-in for the app's server, which is not to be had: accounts, synced readings, push ids and
the product list, kept in memory while it runs. The app posts forms and reads JSON.

    python3 stubs/server.py [port]      (default 8080, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
users = {}      # userid -> {"name", "email", "password", "gcm_id"}
readings = {}   # (userid, local_id) -> reading
devices = {}    # imei -> gcm_id
with open(os.path.join(HERE, "products.json")) as f:
    products = json.load(f)
READING = ("heart_rate", "type", "date", "time", "feel", "note", "month", "year")


def by_email(email):
    return next((uid for uid, u in users.items() if u["email"] == email), None)


def signup(form):
    if by_email(form["email"]):
        return {"success": "0", "message": "This email is already registered"}
    uid = str(len(users) + 1)
    users[uid] = {k: form[k] for k in ("name", "email", "password")}
    return {"success": "1", "userid": uid, "name": form["name"]}


def login(form):
    uid = by_email(form["email"])
    if uid is None or users[uid]["password"] != form["password"]:
        return {"success": "0", "message": "Wrong email or password"}
    return {"success": "1", "userid": uid, "name": users[uid]["name"]}


def edit(form):
    uid = form.get("userid")
    if uid not in users:
        return {"success": "0", "message": "No such user"}
    if by_email(form["email"]) not in (None, uid):
        return {"success": "0", "message": "This email is already registered"}
    users[uid].update({k: form[k] for k in ("name", "email", "password") if form.get(k)})
    return {"success": "1"}


def get_user_details(form):
    return [r for (uid, _), r in sorted(readings.items()) if uid == form.get("userid")]


def sync_data(form):
    if form.get("userid") not in users:
        return {"message": "No such user"}
    reading = {k: form.get(k, "") for k in READING}
    reading["heart_rate"] = form["heartrate"]
    readings[(form["userid"], form["local_id"])] = reading
    return {"message": "Updated Successfully"}


def delete_data(form):
    found = readings.pop((form.get("userid"), form.get("local_id")), None)
    return {"success": "1" if found else "0"}


def update_user_gcm(form):
    if form.get("userid") not in users:
        return {"success": "0", "message": "No such user"}
    users[form["userid"]]["gcm_id"] = form["gcm_id"]
    return {"success": "1"}


def update_gcm(form):
    devices[form["imei"]] = form["gcm_id"]
    return {"success": "1"}


POSTS = {f.__name__: f for f in (signup, login, edit, get_user_details, sync_data, delete_data,
                                  update_user_gcm, update_gcm)}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = self.path.strip("/")
        if name == "products":
            return self.send(200, json.dumps(products).encode())
        path = os.path.join(HERE, "img", os.path.basename(name))
        if name.startswith("images/") and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.send(404, b'{"message":"Not found"}')

    def do_POST(self):
        action = POSTS.get(self.path.strip("/"))
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        try:
            reply = action(form) if action else None
        except KeyError as e:
            return self.send(400, json.dumps({"success": "0", "message": "Missing %s" % e}).encode())
        if reply is None:
            return self.send(404, b'{"message":"Not found"}')
        self.send(200, json.dumps(reply).encode())


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("server stand-in on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
