#!/bin/bash
# Zips the sample content into the bundled asset (with "@BASE_URL@" in its JSON replaced by the
# content server base given as $1, default the Configuration default host), unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and links every resource with aapt into
# R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r
mkdir -p $out target/classes target/assets
rm -rf target/assets/MMConsumerMinTopics.zip target/bundle
cp -r src/main/content target/bundle
find target/bundle -name '*.json' -exec sed -i "s#@BASE_URL@#${1:-https://api.consumer.example/}#g" {} +
(cd target/bundle && jar cfM ../assets/MMConsumerMinTopics.zip .)
args=(); pk=()
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$f")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A target/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $out --extra-packages "$extra" -F target/resources.ap_
