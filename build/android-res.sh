#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, makes R.java and target/app.ap_ with aapt,
# and puts the AARs' classes into target/classes.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/generated-sources/r $T/classes
RES="" PKGS=":com.km.cropperlibrary:com.rennero.svgrendererlibrary"
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt reads the older resource syntax: no <id/> tag, no format on android: attrs, no forward @id/
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S ${APP_RES:-src/main/res} $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/app.ap_
