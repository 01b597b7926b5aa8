#!/bin/sh
# Builds R and the resources apk with Debian's aapt2: unpacks each AAR (its classes onto the class
# path in target/classes), compiles the AARs' res and src/main/res, links them, and writes
# Robolectric's test_config.properties.
set -e
T=$PWD/target
mkdir -p $T/classes $T/flat $T/generated-sources/r $T/test-classes/com/android/tools
rm -f $T/flat/*.flata
packages=ecommerce.plobalapps.shopify
libs=
for aar in $T/aar/*.aar; do
  name=$(basename $aar .aar)
  rm -rf $T/aar/$name && unzip -qo $aar -d $T/aar/$name
  for jar in $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar; do
    [ -f $jar ] && unzip -qo $jar -d $T/classes
  done
  if [ -f $T/aar/$name/R.txt ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$name/AndroidManifest.xml)
  fi
  if [ -d $T/aar/$name/res ] && [ -n "$(ls $T/aar/$name/res)" ]; then
    aapt2 compile --dir $T/aar/$name/res -o $T/flat/$name.flata
    libs="$libs -R $T/flat/$name.flata"
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.flata
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages $packages --auto-add-overlay $libs -R $T/flat/app.flata \
  -A src/main/assets -o $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=sneakers1.android.app
PROPS
