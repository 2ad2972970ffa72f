#!/usr/bin/env python3
"""Builds the app's prebuilt database and writes the zip given as argument (the build writes
target/generated-res/raw/data_db.zip, linked as R.raw.data_db).

The zip holds one entry, PregTrackerMergedDB.sqlite, with the six tables the ORMLite entities map.
All text is generated here from simple templates (days 7-280, weeks 1-40, genders 0-3).
Run: python3 scripts/make_data_db.py  (same output bytes on every run with the same SQLite).
"""
import os
import sqlite3
import tempfile
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = sys.argv[1]

SCHEMA = """
CREATE TABLE ZARTICLE (ZGENDER INTEGER, ZDAYNUMBER INTEGER, ZDAYORDER INTEGER, ZTITLEBGCOLORINDEX INTEGER,
  ZCONTENT VARCHAR, ZIMAGEPATH VARCHAR, ZIMAGEURL VARCHAR, ZTITLE VARCHAR, ZTITLEFONT VARCHAR,
  Z_PK INTEGER, Z_ENT INTEGER, Z_OPT INTEGER, PRIMARY KEY (Z_PK));
CREATE INDEX day_gender_idx ON ZARTICLE (ZGENDER, ZDAYNUMBER);
CREATE TABLE ZARTICLELINK (ZURL VARCHAR, ZTITLE VARCHAR, ZARTICLE INTEGER, Z_OPT INTEGER, Z_ENT INTEGER, Z_PK INTEGER);
CREATE INDEX week_article_idx ON ZARTICLELINK (ZARTICLE);
CREATE TABLE ZWEEKLYARTICLE (Z_PK INTEGER, Z_ENT INTEGER, Z_OPT INTEGER, ZGENDER INTEGER, ZWEEKNUMBER INTEGER,
  ZBABYIMAGEPATH VARCHAR, ZBACKGROUNDIMAGEPATH VARCHAR, ZLININGIMAGEPATH VARCHAR, PRIMARY KEY (Z_PK));
CREATE INDEX week_gender_idx ON ZWEEKLYARTICLE (ZGENDER, ZWEEKNUMBER);
CREATE TABLE ZWEEKLYARTICLEINFO (Z_PK INTEGER, Z_ENT INTEGER, Z_OPT INTEGER, ZWEEKLYARTICLE INTEGER,
  ZCONTENT VARCHAR, ZTITLE VARCHAR);
CREATE INDEX info_week_article_idx ON ZWEEKLYARTICLEINFO (ZWEEKLYARTICLE);
CREATE TABLE ZJOURNAL (Z_PK INTEGER PRIMARY KEY AUTOINCREMENT, Z_ENT INTEGER, Z_OPT INTEGER, ZDAYNUMBER BIGINT,
  ZMOOD INTEGER, ZJOURNALPHOTO INTEGER, ZBABYLENGTH FLOAT DEFAULT 0, ZBABYWEIGHT FLOAT DEFAULT 0,
  ZTEMPERATURE FLOAT DEFAULT 0, ZTUMMY FLOAT DEFAULT 0, ZWEIGHT FLOAT DEFAULT 0,
  ZJOURNAL VARCHAR, ZJOURNALTITLE VARCHAR, UNIQUE (ZDAYNUMBER));
CREATE TABLE ZUSERSETTING (Z_PK INTEGER, Z_ENT INTEGER, Z_OPT INTEGER, ZBABYLENGTHTYPE INTEGER,
  ZBABYWEIGHTTYPE INTEGER, ZWEIGHTTYPE INTEGER, ZTUMMYSIZETYPE INTEGER, ZTEMPERATURETYPE INTEGER,
  ZREMINDERDAILYTIME BIGINT, ZREMINDERJOURNALTIME BIGINT, ZREMINDERWEEKLYTIME BIGINT);
"""

FONTS = ["Roboto-Bold", "RobotoCondensed-Bold", "Roboto-Light"]
GENDERS = ["your baby keeps", "your boy keeps", "your girl keeps", "your twins keep"]
TOPICS = ["Rest well", "Eat simply", "Keep moving", "Drink water", "Ask questions", "Plan ahead", "Take a breath"]
TIPS = [
    "A short nap or an early night helps more than you might expect.",
    "Small regular meals with fruit and vegetables keep your energy even.",
    "A gentle walk most days is good for your mood and your back.",
    "Keep a bottle of water close and sip from it through the day.",
    "Write down anything you want to ask at your next check-up.",
    "Use a quiet moment to note what still needs doing before the birth.",
    "Slow breathing for a minute can ease a busy or worried mind.",
]
STAGE = {
    1: "These early weeks are a time of quick change you may not see yet.",
    2: "The middle weeks often bring more energy and a growing bump.",
    3: "In the last weeks your body gets ready for the birth.",
}
BODY = {
    1: "You may feel tired or a little queasy, and that is common now.",
    2: "Your bump is showing more and you may feel the first kicks.",
    3: "You may feel heavy and short of breath; rest when you can.",
}
BABY = {
    1: "The main organs are forming and the heart has started to beat.",
    2: "Your baby is growing fast and can hear sounds from outside.",
    3: "Your baby is putting on weight and getting ready to be born.",
}


def trimester(week):
    return 1 if week <= 13 else 2 if week <= 27 else 3


def build(path):
    db = sqlite3.connect(path)
    db.execute("PRAGMA journal_mode=DELETE")
    db.executescript(SCHEMA)
    art_pk = link_pk = week_pk = info_pk = 0
    for g in range(4):
        for day in range(7, 281):
            week = day // 7
            t = trimester(week)
            for order in range(3):
                art_pk += 1
                topic = (day + order) % 7
                title = "Day %d: %s" % (day, TOPICS[topic]) if order == 0 else "Week %d: %s" % (week, TOPICS[topic])
                content = "Today is day %d, in week %d, and %s growing. %s %s" % (
                    day, week, GENDERS[g], STAGE[t], TIPS[topic])
                db.execute("INSERT INTO ZARTICLE VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                           (g, day, order, (day + order) % 3, content, "%d.png" % ((day + order) % 3 + 1), None,
                            title, FONTS[(day + order) % 3], art_pk, 1, 1))
                if order == 0:
                    for n in range(1 + day % 2):
                        link_pk += 1
                        db.execute("INSERT INTO ZARTICLELINK VALUES (?,?,?,?,?,?)",
                                   ("https://example.org/week/%d/%d" % (week, n + 1),
                                    "More about week %d (%d)" % (week, n + 1), art_pk, 1, 2, link_pk))
        for week in range(1, 41):
            t = trimester(week)
            week_pk += 1
            db.execute("INSERT INTO ZWEEKLYARTICLE VALUES (?,?,?,?,?,?,?,?)",
                       (week_pk, 3, 1, g, week, "baby_%d.png" % t, None, None))
            for title, text in (("My body", BODY[t]), ("My baby", BABY[t])):
                info_pk += 1
                db.execute("INSERT INTO ZWEEKLYARTICLEINFO VALUES (?,?,?,?,?,?)",
                           (info_pk, 4, 1, week_pk, "Week %d. %s %s" % (week, text, TIPS[week % 7]), title))
    db.execute("PRAGMA user_version=1")
    db.commit()
    db.close()


def main():
    fd, tmp = tempfile.mkstemp(suffix=".sqlite")
    os.close(fd)
    os.remove(tmp)
    try:
        build(tmp)
        os.makedirs(os.path.dirname(OUT), exist_ok=True)
        info = zipfile.ZipInfo("PregTrackerMergedDB.sqlite", date_time=(1980, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.create_system = 3
        info.external_attr = 0o644 << 16
        with open(tmp, "rb") as f, zipfile.ZipFile(OUT, "w") as z:
            z.writestr(info, f.read(), compresslevel=9)
    finally:
        os.remove(tmp)
    print("wrote", OUT)


if __name__ == "__main__":
    main()
