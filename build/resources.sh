#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' res under Debian's aapt (v1): writes R for the app and
# every library package, the resources apk that Robolectric reads, and puts the AARs' classes on
# the class path. Called by Maven in generate-sources with the build directory.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/aars" "$target/classes" "$target/test-classes/com/android/tools"
# aapt v1 knows no navigation folder: the graphs are linked as xml, and R.navigation names them
rm -rf "$target/res" && cp -r src/main/res "$target/res"
if [ -d "$target/res/navigation" ]; then
    mkdir -p "$target/res/xml" && mv "$target/res/navigation"/* "$target/res/xml/" && rmdir "$target/res/navigation"
    sed -i 's#@navigation/#@xml/#g' "$target"/res/layout/*.xml
fi
res=(-S "$target/res")
packages=()
for file in "$target"/aar-files/*.aar; do
    aar=$target/aars/$(basename "$file" .aar)
    [ -d "$aar" ] || unzip -q "$file" -d "$aar"
done
for aar in "$target"/aars/*/; do
    # monitor is a test library: its classes go on the test class path only
    case "$aar" in *monitor*|*espresso*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$classes"
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    # what aapt v1 refuses in these libraries' resources
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$aar/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.apk"
graphs=$(for graph in src/main/res/navigation/*.xml; do
    name=$(basename "$graph" .xml)
    echo "        public static final int $name = xml.$name;"
done)
python3 - "$gen/company/mb/raiffeisen/R.java" "$graphs" <<'PY'
import sys
path, fields = sys.argv[1], sys.argv[2]
source = open(path).read().rstrip()
assert source.endswith("}")
open(path, "w").write(source[:-1] + "    public static final class navigation {\n" + fields + "\n    }\n}\n")
PY
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.apk
android_custom_package=company.mb.raiffeisen
PROPS
