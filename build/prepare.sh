#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Puts the classes of the Android libraries (AARs,
# copied by maven-dependency-plugin into target/aar) on the class path, rewrites the
# SmartRefreshLayout classes from the old support library to androidx with jarjar, and has Debian's
# aapt make every R class and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages of this project (and of its stand-ins) that read their own R.
OWN_PACKAGES="com.privevel.websocketim:com.tencent.qcloud.tim.uikit"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"

cat > "$T/tools/jarjar.rules" <<'RULES'
rule android.support.v4.view.ViewPager androidx.viewpager.widget.ViewPager
rule android.support.v4.view.** androidx.core.view.@1
rule android.support.v4.widget.NestedScrollView androidx.core.widget.NestedScrollView
rule android.support.v4.content.** androidx.core.content.@1
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v7.widget.RecyclerView androidx.recyclerview.widget.RecyclerView
rule android.support.design.widget.CoordinatorLayout androidx.coordinatorlayout.widget.CoordinatorLayout
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.annotation.** androidx.annotation.@1
RULES

res=()
packages=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  name="$(basename "$d")"
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  out="$T/classes"
  case "$name" in monitor*|espresso*) out="$T/test-classes" ;; esac
  jars=("$d"/classes.jar "$d"/libs/*.jar)
  if [[ "$name" == refresh-* ]]; then
    java -cp "$T/tools/*" org.pantsbuild.jarjar.Main process "$T/tools/jarjar.rules" "$d/classes.jar" "$d/classes-androidx.jar"
    jars=("$d/classes-androidx.jar")
  fi
  for j in "${jars[@]}"; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

extra="$(IFS=:; echo "${packages[*]}")${OWN_PACKAGES:+:$OWN_PACKAGES}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.privevel.pharmacy
PROPS
