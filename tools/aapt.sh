#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res for aapt),
# then has aapt make R (for the app and each AAR's package) and the resource APK.
# Usage: tools/aapt.sh FRAMEWORK_RES_APK
set -e
T=target
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES=""
PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  if [ ! -f "$d/.done" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I "$1" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}"
