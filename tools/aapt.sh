#!/bin/sh
# Unpacks the AARs: their classes go beside ours, and all resources are linked by aapt into R.java
# (for com.PelbeRa.GTV, com.pelbera, com.caltezo and each AAR's package) and resources.ap_.
set -e
T=target
RES=""; PKGS="com.pelbera:com.caltezo"
for a in $T/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
