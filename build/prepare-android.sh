#!/bin/bash
# Called by exec-maven-plugin in generate-sources.  $1 = ${project.basedir}
# Unpacks AARs (copied by maven-dependency-plugin), patches their res for aapt v1, runs aapt,
# writes R classes, puts AAR classes on the class paths, writes Robolectric's test_config.properties.
set -eu
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# the merged manifest: ${applicationId} replaced by the package, as Android's build does
mkdir -p $T; sed "s/\${applicationId}/$APP_PKG/g" src/main/AndroidManifest.xml > $T/AndroidManifest.xml

# 1. unpack each AAR into its own directory (once per AAR file)
for scope in main test; do
  mkdir -p $T/aar/$scope
  for f in $T/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$scope/$(basename "$f" .aar)
    if [ ! -e "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      [ -d "$d/res" ] && build/fix-res.sh "$d/res"
      touch "$d/.unpacked"
    fi
  done
done

# 2. compile-time stub for post-API-29 framework attrs
mkdir -p $T/android-stub
aapt package -f -x -M build/android-stub/AndroidManifest.xml -S build/android-stub/res -F $T/android-stub/android-stub.apk

# 3. aapt: app res first (highest priority), then library res dirs
RES_ARGS=(-S src/main/res)
for d in $T/aar/main/*/res; do [ -d "$d" ] && RES_ARGS+=(-S "$d"); done
ASSET_ARGS=(); [ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
rc=0
aapt package -f -m --auto-add-overlay --extra-packages app:app.base:base:res \
  -M $T/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -I $T/android-stub/android-stub.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log 2>&1 || rc=$?
# the stub's sparse attr type makes libandroidfw print two harmless "ResourceType W" lines
grep -v -E '^$|ResTable_typeSpec entry count inconsistent|is beyond type entryCount' $T/aapt.log >&2 || true
[ $rc -eq 0 ] || { echo "aapt failed (rc=$rc)" >&2; exit $rc; }

# the code's other R packages (--extra-packages) get the same ids
for pkg in app app.base base res; do
  sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' $T/generated-sources/r/$(echo "$pkg" | tr . /)/R.java
done

# 4. library R classes: one per AAR package with a non-empty R.txt; each inner class extends the app's
#    (so library bytecode's getstatic androidx/appcompat/R$id.x resolves to the app's value)
APP_R=$T/generated-sources/r/$(echo "$APP_PKG" | tr . /)/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$APP_R")
for d in $T/aar/main/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] || continue
  out=$T/generated-sources/r/$(echo "$pkg" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$out"
done

# 5. AAR classes.jar + libs/*.jar -> output dirs (main: target/classes, test-only: target/test-classes)
unpack_classes() { # $1 scope, $2 dest
  mkdir -p "$2"
  for j in $T/aar/$1/*/classes.jar $T/aar/$1/*/libs/*.jar; do
    [ -e "$j" ] || continue
    m="$(dirname "$j")/.$(basename "$j").in-$(basename "$2")"
    if [ ! -e "$m" ] || [ "$j" -nt "$m" ]; then unzip -q -o "$j" -d "$2"; touch "$m"; fi
  done
}
unpack_classes main $T/classes
unpack_classes test $T/test-classes

# 6. Robolectric build-system API (read by DefaultManifestFactory)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

# 7. sources: src/main/java and stubs/ linked into target/src, less build/excluded-sources.txt
rm -rf $T/src; mkdir -p $T/src
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    f=${f#./}
    if [ -f build/excluded-sources.txt ] && grep -qxF "$f" build/excluded-sources.txt; then continue; fi
    mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/$root/$f" "$T/src/$f"
  done
done

# 8. OpenCV's JNI library under the name the code loads (System.loadLibrary("opencv_java3"))
mkdir -p $T/jni
ln -sf "$(ls /usr/lib/jni/libopencv_java4*.so | head -1)" $T/jni/libopencv_java3.so
