#!/usr/bin/env python3
"""Merges the app's assets into OUT: src/main/assets as they are, and each src/main/sql/NAME.sql run into an SQLite
database named NAME (a NAME ending in .neoz is a zip holding the database under the name with .neo)."""
import os, shutil, sqlite3, sys, tempfile, zipfile

main, out = sys.argv[1], sys.argv[2]
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(os.path.join(main, 'assets'), out)
sql_dir = os.path.join(main, 'sql')
for name in sorted(os.listdir(sql_dir)) if os.path.isdir(sql_dir) else []:
    if not name.endswith('.sql'):
        continue
    target = name[:-4]
    with tempfile.TemporaryDirectory() as tmp:
        db = os.path.join(tmp, 'db')
        con = sqlite3.connect(db)
        con.executescript(open(os.path.join(sql_dir, name), encoding='utf-8').read())
        con.commit()
        con.close()
        dest = os.path.join(out, target)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        if target.endswith('.neoz'):
            with zipfile.ZipFile(dest, 'w', zipfile.ZIP_DEFLATED) as z:
                z.write(db, os.path.basename(target)[:-1])
        else:
            shutil.copy(db, dest)
