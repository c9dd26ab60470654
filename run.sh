#!/bin/bash
# ./run.sh test   builds the app and runs its tests
# ./run.sh start  starts the app as its launcher does (Init_app_Activity under Robolectric) and prints each screen
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -e /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
.ci/xmpp-ctl.sh install
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null || .ci/xmpp-ctl.sh start
case "${1:-}" in
test) mvn -B -ntp clean test ;;
start) mvn -q clean test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ;;
*) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
