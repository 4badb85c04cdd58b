#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven neither unpacks nor puts an .aar on a classpath: this
# unpacks each library AAR that the dependency plugin listed (classes into target/classes, the
# test-only ones into target/test-classes), compiles the app's res and the libraries' res with
# Debian's aapt into target/resources.ap_ and R sources, and points Robolectric at both.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
U=$T/aars
mkdir -p "$U" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
tr ':' '\n' < "$T/aars-main.txt" > "$U/main.list"
tr ':' '\n' < "$T/aars-test.txt" > "$U/test.list"
res=()
packages=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$U/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # aapt 1 takes ids only as <item type="id" .../>
    grep -rl '<id ' "$dir" --include='*.xml' | xargs -r sed -i 's/<id /<item type="id" /g; s/<\/id>/<\/item>/g' || true
  fi
  out=$T/test-classes
  if grep -qxF "$aar" "$U/main.list"; then
    out=$T/classes
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*'; fi
  done
done < "$U/test.list"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ellalio.drawstylefoto
EOF
