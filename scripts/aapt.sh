#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (compile, test and start
# class paths), their res/ is linked with the app's by Debian's aapt into R sources and target/resources.ap_, the
# resource APK that Robolectric reads, with the fonts and the database made here. Usage: scripts/aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1 t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null
    done
    # The old support AARs are on the class path only: their res clashes with androidx.core's.
    case $d in */com.android.support.*) continue ;; esac
    [ -d "$d/res" ] || continue
    # aapt 1 reads none of these aapt2 forms: rewrite them, inside target/ only.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is a committed source file.
    if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
# The font assets FontUtils loads, copied from Debian's fonts-roboto-unhinted, and the prebuilt database.
fonts=/usr/share/fonts/truetype/roboto/unhinted
rm -rf "$t/assets" && mkdir -p "$t/assets"
cp "$fonts/RobotoTTF/Roboto-Regular.ttf" "$t/assets/Roboto_Regular.ttf"
for f in Bold Italic BoldItalic Light LightItalic Thin ThinItalic; do cp "$fonts/RobotoTTF/Roboto-$f.ttf" "$t/assets/"; done
for f in Bold BoldItalic Italic Regular; do cp "$fonts/RobotoCondensed-$f.ttf" "$t/assets/"; done
python3 scripts/make_data_db.py "$t/generated-res/raw/data_db.zip" >/dev/null
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res -S "$t/generated-res" "${res[@]}" \
    -A "$t/assets" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
