#!/usr/bin/env bash
# Prepares MariaDB, which stands for MySQL here: installs it when missing, starts it, and creates
# the database and the user that src/main/resources/bancodados.json names. Safe to run twice.
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    /etc/init.d/mariadb start
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS octopus;
CREATE USER IF NOT EXISTS 'octopus'@'localhost' IDENTIFIED BY 'octopus';
CREATE USER IF NOT EXISTS 'octopus'@'127.0.0.1' IDENTIFIED BY 'octopus';
GRANT ALL PRIVILEGES ON octopus.* TO 'octopus'@'localhost';
GRANT ALL PRIVILEGES ON octopus.* TO 'octopus'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
