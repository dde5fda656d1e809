#!/usr/bin/env bash
# Makes R.java for the app and every library package, and the resource APK, with Debian's aapt (v1), and writes
# Robolectric's test_config.properties; merges the assets and makes the databases from src/main/sql (mkassets.py). Usage: aapt.sh <project root> <unpacked AARs> <module target dir>
set -euo pipefail
root=$1 aars=$2 out=$3
main=$root/src/main
mkdir -p "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$main/assets"
args=() pkgs=()
for aar in "$aars"/*/; do
  name=$(basename "$aar")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$aar/res" ] || continue
  res=$out/aar-res/$name
  rm -rf "$res" && cp -r "$aar/res" "$res"
  # aapt v1 rejects three things in these libraries' resources; rewritten in this copy.
  find "$res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
     s{(<declare-styleable.*?</declare-styleable>)}{ (my $d=$1) =~ s/<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]*")(?:\s+format="[^"]*")?/<attr $1/g; $d }gse' {} +
  find "$res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  args+=(-S "$res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.negahetazheco.brarano | paste -sd:)
python3 "$root/app/mkassets.py" "$main" "$out/assets"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$out/assets" -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.negahetazheco.brarano
PROPS
