#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar (classes onto the class paths, resources for aapt),
# rewrites the support-library ones to androidx, then makes R with aapt and the AIDL interfaces with aidl.
set -euo pipefail
target=$1
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r" "$target/generated-sources/aidl"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/aidl"
resources=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  case $name in
    core-0.9.*|library-1.4.2) python3 build/jetify.py "$dir" ;;
  esac
  classes=$target/classes
  case $name in
    monitor-*|espresso-idling-resource-*) classes=$target/test-classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads these AAR resources only in the older spellings.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
find src/main/aidl -name '*.aidl' -exec aidl -I src/main/aidl -o "$target/generated-sources/aidl" {} \;
