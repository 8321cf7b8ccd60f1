#!/usr/bin/env bash
# Turns the Android libraries listed in the pom's "libs" profile into what a plain
# Maven build can use:
#   target/classes/                every library's classes (AAR classes.jar + plain jars), one version per library,
#                                  unpacked where Maven already puts the class path for kotlinc, javac and surefire
#   target/generated-sources/r/    R.java for the app package and every library package (aapt)
#   target/libs/resources.ap_      the resource APK (app + library res, aapt)
#   target/test-classes/com/android/tools/test_config.properties   tells Robolectric where those are
# Usage (called by the pom at validate): android-libs.sh <basedir> <local-repo> <maven-home> <android-all.jar>
set -euo pipefail
BASE=$1 REPO=$2 MVN="$3/bin/mvn" ANDROID_ALL=$4
cd "$BASE"
OUT=target/libs
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$OUT"
MQ=(-q -B -Dmaven.repo.local="$REPO")

if [ ! -f "$OUT/done" ] || [ pom.xml -nt "$OUT/done" ] || [ "$0" -nt "$OUT/done" ] || [ ! -d target/classes ]; then
  # 1. Dependency graph of the libs profile: collection only (POMs), so AARs referenced as jars do not fail;
  #    verbose, so that versions Maven's nearest-wins omitted are seen too.
  "$MVN" "${MQ[@]}" -Plibs org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -Dverbose -DoutputFile="$OUT/tree.txt"
  # 2. One version per groupId:artifactId, the highest seen anywhere in the graph (as Gradle would pick),
  #    whatever type (jar/aar) the POMs used; drop a KMP root when its -android/-jvm variant is present.
  sed -E '1d; s/^[-| +\\(]*//; s/ .*//' "$OUT/tree.txt" | awk -F: '{ if (NF==6) v=$5; else v=$4; print $1":"$2" "v }' \
    | sort -u | sort -k1,1 -k2,2V | awk '{w[$1]=$2} END {for (k in w) print k, w[k]}' | sort > "$OUT/all.txt"
  awk '{print $1}' "$OUT/all.txt" > "$OUT/ga.txt"
  : > "$OUT/libs.txt"
  while read -r ga v; do
    grep -qxE "$ga-(android|jvm)" "$OUT/ga.txt" && continue
    g=${ga%%:*} a=${ga##*:}
    pom="$REPO/${g//.//}/$a/$v/$a-$v.pom"
    t=jar; grep -q '<packaging>aar</packaging>' "$pom" 2>/dev/null && t=aar
    echo "$g $a $v $t" >> "$OUT/libs.txt"
  done < "$OUT/all.txt"
  # 3. Fetch exactly those artifacts (no transitives) with Maven.
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>fetch</artifactId><version>0</version><dependencies>'
    while read -r g a v t; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < "$OUT/libs.txt"
    echo '</dependencies></project>'
  } > "$OUT/fetch.xml"
  "$MVN" "${MQ[@]}" -f "$OUT/fetch.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
  # 4. Unpack all classes (plain jars, AAR classes.jar and libs/*.jar) into target/classes; AAR res/ + manifest for aapt.
  rm -rf target/classes "$OUT/aar" "$OUT/services"; mkdir -p target/classes "$OUT/aar" "$OUT/services"
  addjar() {  # $1 = jar file: copy classes, concatenate META-INF/services entries
    unzip -qqo "$1" -d target/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/services/*' 'module-info.class' 'META-INF/versions/*/module-info.class' 2>/dev/null || [ $? -le 1 ] || return 1
    for s in $(unzip -Z1 "$1" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
      { unzip -p "$1" "$s"; echo; } >> "$OUT/services/${s##*/}"
    done
  }
  while read -r g a v t; do
    f="$REPO/${g//.//}/$a/$v/$a-$v.$t"
    [ -f "$f" ] || { echo "missing $f" >&2; exit 1; }
    if [ "$t" = aar ]; then
      d="$OUT/aar/$g.$a"; mkdir -p "$d"; unzip -qqo "$f" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -le 11 ]
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && addjar "$j"; done
      rm -rf "$d/classes.jar" "$d/libs"
      # aapt (v1) predates the <id name="x"/> shorthand that aapt2-built AARs use
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' {} +
    else
      addjar "$f"
    fi
  done < "$OUT/libs.txt"
  mkdir -p target/classes/META-INF/services
  for s in "$OUT"/services/*; do [ -f "$s" ] && grep -v '^\s*$' "$s" | sort -u > "target/classes/META-INF/services/${s##*/}"; done
  touch "$OUT/done"
fi

# 5. aapt: resource APK + R.java for the app and every library package (library code reads its own R at run time).
RES=(); PKGS=()
for d in "$OUT"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
# Debian's framework-res.apk is API 29; newer framework attrs that library res use (android:lStar, API 31)
# go into a tiny extra "android" package with their real ids, read from android-all's android.R$attr.
FWX=$OUT/fw-extra; rm -rf "$FWX"; mkdir -p "$FWX/res/values"
aapt dump resources "$FW" 2>/dev/null | grep -oE 'android:attr/[A-Za-z_]+' | sed 's#.*/##' | sort -u > "$FWX/have.txt"
grep -rhoE '(name="android:|android:)[A-Za-z_]+' src/main/res "$OUT"/aar/*/res 2>/dev/null | sed 's/.*android://' | sort -u > "$FWX/used.txt"
javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -nE 's/.* int ([A-Za-z_]+) = ([0-9]+);/\1 \2/p' > "$FWX/api.txt"
{ echo '<resources>'
  comm -13 "$FWX/have.txt" "$FWX/used.txt" | while read -r n; do
    id=$(awk -v n="$n" '$1==n {print $2}' "$FWX/api.txt"); [ -n "$id" ] || continue
    printf '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/><public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"
  done
  echo '</resources>'; } > "$FWX/res/values/attrs.xml"
echo '<manifest package="android"/>' > "$FWX/AndroidManifest.xml"
aapt package -f -x -M "$FWX/AndroidManifest.xml" -S "$FWX/res" -F "$FWX/fw-extra.apk"
GEN=target/generated-sources/r; mkdir -p "$OUT/test"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > "$OUT/test/AndroidManifest.xml"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/test/AndroidManifest.xml" -S src/main/res "${RES[@]}" -I "$FW" -I "$FWX/fw-extra.apk" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -J "$GEN" -F "$OUT/resources.ap_" 2>&1 | { grep -v '^ResourceType W' || true; }   # pipefail keeps aapt's exit code
# 6. Robolectric: binary resources from that APK, whose manifest (parsed from the APK, not from the
#    file named here) is the test manifest as Gradle merges it: the app's, plus ui-test-manifest's
#    ComponentActivity that createComposeRule starts.
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$BASE/$OUT/test/AndroidManifest.xml
android_resource_apk=$BASE/$OUT/resources.ap_
android_custom_package=nl.lorreria.kijkdoos
EOF
