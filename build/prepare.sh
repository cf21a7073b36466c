#!/usr/bin/env bash
# Does for Maven what Android's build plugin would: puts the AARs' classes on the class path
# (target/classes), runs Jetifier over ARouter (built against the old support library), and links
# the app's resources with every AAR's in one aapt run, writing R for each package and the
# resource APK that Robolectric loads.
# Usage: prepare.sh TARGET_DIR JETIFIER_CLASSPATH FRAMEWORK_RES_APK
set -euo pipefail
target=$1
jetifier_cp=$2
framework=$3
work=$target/aar
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"

for aar in "$target"/aars/*.aar; do
    unzip -q -o "$aar" -d "$work/$(basename "$aar" .aar)"
done

java -cp "$jetifier_cp" build/Jetify.java \
    "$work/com.alibaba.arouter-api/classes.jar" "$work/com.alibaba.arouter-api/classes-jetified.jar" \
    "$target/apt/arouter-compiler.jar" "$target/apt/arouter-compiler-jetified.jar"
mv "$work/com.alibaba.arouter-api/classes-jetified.jar" "$work/com.alibaba.arouter-api/classes.jar"

res_args=()
packages=()
for dir in "$work"/*/; do
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt takes ids only in their long form
        find "$dir/res" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# WeChat's SDK ships Java 7 class files without stack map frames, which the JVM's verifier refuses;
# marked as Java 6 class files they are verified the older way.
find "$target/classes/com/tencent/mm/opensdk" -name '*.class' -exec \
    perl -0777 -pi -e 's/\A(\xCA\xFE\xBA\xBE\x00\x00)\x00\x33/$1\x00\x32/' {} +

# The app's own packages whose R the sources use
packages+=(com.dalneza.gknotes.main com.dalneza.gknotes.paper com.dalneza.gknotes.base com.dalneza.gknotes.res me.zephyr.arch
    com.github.landatro.social)
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
