#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR that the build copied into target/aar/<scope>
# into its own folder, and its jars into the class folder of its scope.
set -euo pipefail
target=$1
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/exploded-$scope/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # colorpicker's classes are remapped onto androidx before they join the class folder
    if [ "${name%%-*}" = colorpicker ]; then
      continue
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then
        # unzip answers 11 when a jar has no META-INF to leave out
        unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
      fi
    done
  done
done
