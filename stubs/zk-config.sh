#!/usr/bin/env bash
# Stand-in for the configuration console that writes the push server's settings into ZooKeeper.
# Writes the node texts shipped in 001_talvefen/zookeeper and creates /root/thrift_server,
# with Debian's zkCli.sh. Usage: bash stubs/zk-config.sh [host:port]   (default localhost:2181)
set -eu
export LC_ALL=C.UTF-8   # zkCli.sh reads its arguments in the locale's charset
server=${1:-localhost:2181}
here=$(cd "$(dirname "$0")/.." && pwd)
zk() { /usr/share/zookeeper/bin/zkCli.sh -server "$server" "$@" 2>&1 | grep -E '^(Node already exists|Created)' || true; }
for node in /root /root/common_config /root/config /root/thrift_server; do
    zk create "$node" ""
done
write() { zk create "$1" ""; /usr/share/zookeeper/bin/zkCli.sh -server "$server" set "$1" "$(cat "$2")" >/dev/null 2>&1; }
write /root/common_config/talvefen.properties "$here/001_talvefen/zookeeper/talvefen.properties"
write /root/config/pushandroid_server "$here/001_talvefen/zookeeper/pushandroid_server.properties"
/usr/share/zookeeper/bin/zkCli.sh -server "$server" get /root/config/pushandroid_server 2>/dev/null | grep '='
