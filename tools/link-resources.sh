#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin listed, puts their
# classes on the class path (test-only ones into test-classes), and runs aapt once for R and the
# resource apk that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/generated-sources/r && mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
tr ':' '\n' < $t/aars-main.txt | sort -u > $t/aars-main.list
tr ':' '\n' < $t/aars-test.txt | sort -u | comm -13 $t/aars-main.list - > $t/aars-test.list
res=() packages=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$t/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    # AppIntro is taken for its classes only; its resources belong to the old support library.
    case "$aar" in *appintro*) continue ;; esac
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      # aapt v1 does not know the <id name="x"/> shorthand.
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
      res+=(-S "$dir/res")
    fi
    if [ $scope = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done < $t/aars-$scope.list
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evvivan.wifipasswordmaster
PROPS
