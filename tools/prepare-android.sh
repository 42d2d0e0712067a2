#!/usr/bin/env bash
# Pre-build step (run before `mvn test`): fetch AARs, extract classes.jar/res, sanitize res for aapt v1,
# run Debian's aapt to make R.java + the binary resource apk, and write Robolectric's test_config.properties.
# Needs: mvn, jar (JDK), python3, aapt + android-framework-res (Debian).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
B=$ROOT/build
APP_PKG=${APP_PKG:-org.cdta.iride}                # manifest package -> R class package
EXTRA_R=${EXTRA_R:-com.zentalio.broward}          # more packages that get the app's R
SKIP_R=${SKIP_R:-androidx.cardview}                  # the given src/main/java/androidx/cardview/R.java stands for it
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# 1. AAR files (pinned list, no transitive resolution)
if [ ! -f "$B/aar/.done" ] || [ android-deps/pom.xml -nt "$B/aar/.done" ]; then
  rm -rf "$B/aar-files" "$B/aar" "$B/res-libs"
  mvn -B -q -f android-deps/pom.xml initialize
  mkdir -p "$B/aar"
  for f in "$B"/aar-files/*.aar; do
    n=$(basename "$f" .aar); mkdir -p "$B/aar/$n"; (cd "$B/aar/$n" && jar xf "$f")
  done
  python3 tools/sanitize_res.py "$B/res-libs" "$B"/aar/*
  touch "$B/aar/.done"
fi

# 2. aapt: app res first (highest priority), then every library's res
S=(-S src/main/res); for d in "$B"/res-libs/*; do S+=(-S "$d"); done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
rm -rf "$B/generated/r" "$B/rtxt"; mkdir -p "$B/generated/r" "$B/rtxt" "$B/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" -I "$FW" \
  --extra-packages "$EXTRA_R" -J "$B/generated/r" --output-text-symbols "$B/rtxt" -F "$B/resources.ap_"
# slim R classes for the libraries' packages (ids from the app's table)
python3 tools/gen_lib_r.py "$B/rtxt/R.txt" "$B/generated/r" "$SKIP_R" "$B"/aar/*
cat > "$B/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
echo "prepare-android: $(ls "$B"/aar | wc -l) AARs, R for $APP_PKG:$EXTRA_R + libraries"
