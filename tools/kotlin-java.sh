#!/bin/sh
# Kotlin finds a Java source class only in the folder its package names. The old generation's
# Java files (package com.PelbeRa.GTV.*) sit in com/pelbera/GTV, and aapt writes an R class for
# every AAR package. So the Kotlin compile gets its own source root of links: each .java file of
# com/pelbera/GTV under com/PelbeRa/GTV, and only the project's R classes (the AARs' R packages
# would shadow their own classes for Kotlin).
set -e
T=target/kotlin-java
rm -rf $T
mkdir -p $T
root=$(pwd)
(cd src/main/java/com/pelbera/GTV && find . -name '*.java') | while read f; do
  mkdir -p "$T/com/PelbeRa/GTV/$(dirname "$f")"
  ln -s "$root/src/main/java/com/pelbera/GTV/$f" "$T/com/PelbeRa/GTV/$f"
done
for r in com/PelbeRa/GTV com/pelbera com/caltezo; do
  mkdir -p "$T/$r"
  ln -s "$root/target/generated-sources/r/$r/R.java" "$T/$r/R.java"
done
