"""Stand-in for the app's REST backend (EndpointService.BASE_URL), for runs and tests on this machine.

A small HTTP server on 127.0.0.1 that keeps its state in memory, seeded from seed.json beside it.
Usage: python3 server.py [port]   (prints its base URL once it listens)
"""
import json
import math
import os
import secrets
import sys
import time
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs, urlparse

SERVER_ZONE = timezone(timedelta(hours=-3))
DISTANCE_END_TRIGGER = 600  # metres, as DistanceService.DISTANCE_END_TRIGGER

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as seed_file:
    SEED = json.load(seed_file)
users = {user["id"]: dict(user) for user in SEED["users"]}
patients = {patient["id"]: patient for patient in SEED["patients"]}
tokens = {}  # token -> user id
visits = []  # dicts: id, idProfesional, idPaciente, inicio, duracion, fin, observaciones
lock = Lock()


class Refused(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def now_text():
    return datetime.now(SERVER_ZONE).strftime("%Y-%m-%d %H:%M:%S")


def distance(lat1, lon1, lat2, lon2):
    d_lat, d_lon = math.radians(lat2 - lat1), math.radians(lon2 - lon1)
    a = math.sin(d_lat / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(math.radians(lat2)) * math.sin(d_lon / 2) ** 2
    return 6371000 * 2 * math.atan2(math.sqrt(a), math.sqrt(1 - a))


def user_json(user):
    token = next((t for t, user_id in tokens.items() if user_id == user["id"]), None) or secrets.token_hex(16)
    tokens[token] = user["id"]
    return {"id": user["id"], "usuario": user["usuario"], "nombre": user["nombre"], "token": token,
            "timestamp": int(time.time())}


def visit_json(visit):
    return {key: visit[key] for key in ("id", "idProfesional", "idPaciente", "inicio", "duracion")}


def running_visit(user_id):
    return next((v for v in visits if v["idProfesional"] == user_id and v["fin"] is None), None)


def own_patient(user, patient_id):
    patient = patients.get(int(patient_id or 0))
    if patient is None or patient["idProfesional"] != user["id"]:
        raise Refused(404, "Paciente inexistente")
    return patient


def patient_json(user, patient):
    month = now_text()[:7]
    running = running_visit(user["id"])
    return {"id": patient["id"], "paciente": patient["nombre"] + " " + patient["apellido"],
            "direccion": patient["direccion"], "telefono": patient["telefono"], "latitud": patient["latitud"],
            "longitud": patient["longitud"], "estado": patient["estado"], "honorarios": patient["honorarios"],
            "tipoSesion": patient["tipoSesion"], "visitasPorMes": patient["visitasPorMes"],
            "sesionesMes": sum(1 for v in visits if v["idProfesional"] == user["id"]
                               and v["idPaciente"] == patient["id"] and v["inicio"][:7] == month),
            "visita": visit_json(running) if running and running["idPaciente"] == patient["id"] else None}


def end_visit(visit, observation):
    visit["fin"] = now_text()
    visit["observaciones"] = observation


def login(body):
    user = next((u for u in users.values() if u["usuario"] == body.get("user")), None)
    if user is None or user["password"] != body.get("password"):
        raise Refused(401, "Usuario o contraseña incorrectos")
    return user_json(user)


def change_password(user, body, query):
    if body.get("old_password") != user["password"]:
        raise Refused(400, "La contraseña actual es incorrecta")
    user["password"] = body["password"]
    return {"success": "Contraseña actualizada"}


def start_visit(user, body, query):
    patient = own_patient(user, body.get("idPaciente"))
    if running_visit(user["id"]):
        raise Refused(409, "Ya hay una visita en curso")
    visit = {"id": len(visits) + 1, "idProfesional": user["id"], "idPaciente": patient["id"], "inicio": now_text(),
             "duracion": patient["duracion"], "fin": None, "observaciones": None}
    visits.append(visit)
    return {"visitStarted": visit_json(visit)}


def finish_visit(user, body, query):
    visit = running_visit(user["id"])
    if visit is None:
        raise Refused(409, "No hay una visita en curso")
    end_visit(visit, body.get("observaciones", ""))
    return patient_json(user, patients[visit["idPaciente"]])


def last_visit(user, body, query):
    ended = [v for v in visits if v["idProfesional"] == user["id"] and v["fin"] is not None]
    if not ended:
        return {}
    visit = ended[-1]
    patient = patients[visit["idPaciente"]]
    return {"id": visit["id"], "nombre": patient["nombre"], "apellido": patient["apellido"],
            "fecha_llego": visit["inicio"], "observaciones": visit["observaciones"]}


def update_visit(user, body, query):
    visit = next((v for v in visits if v["idProfesional"] == user["id"] and v["id"] == body.get("idVisit")), None)
    if visit is None:
        raise Refused(404, "Visita inexistente")
    visit["observaciones"] = body.get("observaciones", "")
    return {"success": "Observación actualizada"}


def update_location(user, body, query):
    visit = running_visit(user["id"])
    if visit is not None:
        patient = patients[visit["idPaciente"]]
        if distance(body.get("latitud"), body.get("longitud"), patient["latitud"], patient["longitud"]) > DISTANCE_END_TRIGGER:
            end_visit(visit, "")
            return {"visitClosed": patient_json(user, patient)}
    return {}


def clinic_history(user, body, query):
    return {"observaciones": own_patient(user, query.get("patientId"))["historiaClinica"]}


def evolutions(user, body, query):
    patient = own_patient(user, query.get("patientId"))
    written = [{"id": len(SEED["evolutions"]) + v["id"], "idPaciente": patient["id"], "fecha_mevoy": v["fin"],
                "evoluciones": v["observaciones"], "profesional": users[v["idProfesional"]]["nombre"],
                "especialidad": users[v["idProfesional"]]["especialidad"]}
               for v in visits if v["idPaciente"] == patient["id"] and v["fin"] and v["observaciones"]]
    return [e for e in SEED["evolutions"] if e["idPaciente"] == patient["id"]] + written


ROUTES = {
    ("POST", "/checktoken"): lambda user, body, query: user_json(user),
    ("POST", "/change_password"): change_password,
    ("GET", "/pacientes"): lambda user, body, query: [patient_json(user, p) for p in patients.values()
                                                     if p["idProfesional"] == user["id"]],
    ("POST", "/iniciar"): start_visit,
    ("POST", "/finalizar"): finish_visit,
    ("GET", "/lastVisit"): last_visit,
    ("POST", "/updateVisit"): update_visit,
    ("POST", "/distancia"): update_location,
    ("GET", "/clinicHistory"): clinic_history,
    ("GET", "/evolutionsByPatient"): evolutions,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, method):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            with lock:
                if (method, url.path) == ("POST", "/login"):
                    status, reply = 200, login(body)
                elif (method, url.path) in ROUTES:
                    auth = self.headers.get("Authorization", "")
                    user_id = tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
                    if user_id is None:
                        raise Refused(401, "Sesión vencida, ingrese nuevamente")
                    status, reply = 200, ROUTES[(method, url.path)](users[user_id], body, query)
                else:
                    raise Refused(404, "Ruta inexistente")
        except Refused as refused:
            status, reply = refused.status, {"error": str(refused)}
        except (ValueError, TypeError) as error:
            status, reply = 400, {"error": "Pedido inválido: %s" % error}
        data = json.dumps(reply).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
