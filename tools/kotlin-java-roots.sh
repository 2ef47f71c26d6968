#!/bin/sh
# kotlinc finds Java sources by their folders. The old generation's files declare package
# com.PelbeRa.GTV but live in src/main/java/com/pelbera/GTV, so the Kotlin files could not see
# them; kotlinc gets links to those .java files under the package's own folders.
set -e
OUT=target/kotlin-java-roots
rm -rf $OUT
mkdir -p $OUT/com/PelbeRa/GTV
cd src/main/java/com/pelbera/GTV
find . -name '*.java' | while read -r f; do
  mkdir -p "../../../../../../$OUT/com/PelbeRa/GTV/$(dirname "$f")"
  ln -s "$(pwd)/$f" "../../../../../../$OUT/com/PelbeRa/GTV/$f"
done
