#!/bin/sh
# Builds src/main/assets/district.db from district.sql (needs the sqlite3 command line tool).
# Run it after editing district.sql and commit both files; the build itself only reads the .db.
set -e
cd "$(dirname "$0")"
rm -f ../assets/district.db
mkdir -p ../assets
sqlite3 ../assets/district.db < district.sql
