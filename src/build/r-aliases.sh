#!/bin/sh
# Writes com.solrano.sjgsparts' alias classes (Id, Layout, Strings, ...), which the code names where
# others write R.id, R.layout and so on: each holds the fields of the matching nested class of the
# R that aapt wrote for com.solrano.sjgsparts.
# Usage: r-aliases.sh GENERATED_SOURCES_DIR
dir="$1/com/solrano/sjgsparts"
for pair in Id:id Layout:layout Drawable2:drawable Drawables:drawable drawable:drawable \
    Strings:string string:string Colors:color colors:color Color:color Style:style \
    Integers:integer layout:layout; do
  alias=${pair%%:*}
  kind=${pair#*:}
  {
    echo "/* Written by the build from R.$kind. */"
    echo "package com.solrano.sjgsparts;"
    echo "public final class $alias {"
    sed -n "/public static final class $kind {/,/^    }/p" "$dir/R.java" | sed '1d;$d'
    echo "}"
  } > "$dir/$alias.java"
done
