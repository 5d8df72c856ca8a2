#!/bin/bash
# Build step (run by pom.xml in generate-sources): puts the unpacked AARs' classes on the class path,
# makes R with Debian's aapt from src/main/res and the AARs' res/, and the resource APK Robolectric reads.
set -e
target="$1"
framework="$2"
classes="$target/classes"
mkdir -p "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

resdirs=()
packages=()
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  if [ ! -e "$aar/.classes-done" ]; then
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
    touch "$aar/.classes-done"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    resdirs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra="com.altatix.cmorepaas:com.mirinor.cmoredlf.library"
for p in "${packages[@]}"; do extra="$extra:$p"; done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
