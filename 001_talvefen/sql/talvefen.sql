-- The tables of s1000 (users, apps), s6000 (devices, sensors) and s8000log (push log) that the push server reads and writes.
-- Load as MariaDB's root: mariadb < 001_talvefen/sql/talvefen.sql
CREATE DATABASE IF NOT EXISTS talvefen DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'talvefen'@'localhost' IDENTIFIED BY 'talvefen';
GRANT ALL PRIVILEGES ON talvefen.* TO 'talvefen'@'localhost';
USE talvefen;

CREATE TABLE IF NOT EXISTS user_info (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    user_email VARCHAR(128) UNIQUE,
    user_mobile VARCHAR(20) UNIQUE,
    user_digit BIGINT UNIQUE,
    user_passwd VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS app_authorize (
    access_token VARCHAR(64) PRIMARY KEY,
    app_key BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    authorize_flag INT,
    expires_in BIGINT,
    update_time DATETIME,
    create_time DATETIME,
    imei VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS app_info (
    app_key BIGINT PRIMARY KEY,
    company_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS app_bound_company (
    app_key BIGINT NOT NULL,
    company_id VARCHAR(16) NOT NULL,
    PRIMARY KEY (app_key, company_id)
);

CREATE TABLE IF NOT EXISTS device_user (
    device_id VARCHAR(64) NOT NULL,
    user_id BIGINT NOT NULL,
    PRIMARY KEY (device_id, user_id)
);

CREATE TABLE IF NOT EXISTS sensor_info (
    id VARCHAR(32) NOT NULL,
    device_id VARCHAR(64) NOT NULL,
    user_id BIGINT,
    type INT,
    title VARCHAR(255),
    about VARCHAR(255),
    tags VARCHAR(255),
    unit_name VARCHAR(64),
    unit_symbol VARCHAR(64),
    s_icon VARCHAR(255),
    s_position VARCHAR(255),
    su_price VARCHAR(64),
    su_measure VARCHAR(64),
    PRIMARY KEY (device_id, id)
);

CREATE TABLE IF NOT EXISTS command_down_user (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    `user` VARCHAR(64),
    state INT,
    send_time BIGINT,
    ip VARCHAR(64),
    msg_id VARCHAR(64)
);
