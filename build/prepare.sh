#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied, puts their classes on the
# class paths and runs Debian's aapt over the app's and the AARs' resources (R.java and the resource apk).
set -euo pipefail
B=$1; BASE=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 folder of .aar files, $2 class output
  mkdir -p "$B/aar" "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$B/aar/$n"
    if [ ! -e "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2"; done
      touch "$d/.done"
    fi
  done
}
unpack "$B/aars" "$B/classes"
# Android library source archives (apklib): their res join the AARs', their sources the build's (less the files
# that build/excluded.txt names)
for f in "$B/aars"/*.apklib; do
  [ -e "$f" ] || continue
  d="$B/aar/$(basename "$f" .apklib)"
  [ -e "$d/.done" ] || { rm -rf "$d"; unzip -q -o "$f" AndroidManifest.xml 'res/*' 'src/*' -d "$d"; touch "$d/.done"; }
  (cd "$d/src" && find . -name '*.java' -printf '%P\n' | grep -vxFf <(grep -v '^#' "$BASE/build/excluded.txt") \
    | xargs -r cp --parents -t "$B/build-src")
done
unpack "$B/test-aars" "$B/test-classes"
# Library res, the support library's first: an AndroidX attr that it defines too loses its format (in a styleable)
# or its line (outside one).
python3 - "$B" <<'PY'
import os, re, shutil, sys
B = sys.argv[1]
out = os.path.join(B, 'aar-res'); shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
def package(n):
    m = re.search(r'package="([^"]+)"', open(os.path.join(B, 'aar', n, 'AndroidManifest.xml')).read())
    return m.group(1) if m else ''
names = sorted(os.listdir(os.path.join(B, 'aar')), key=lambda n: (package(n).startswith('androidx.'), n))
attr = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
styleable = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)
seen, dirs, pkgs = set(), [], []
for n in names:
    pkgs.append(package(n))
    res = os.path.join(B, 'aar', n, 'res')
    if not os.path.isdir(res) or not any(files for _, _, files in os.walk(res)):
        continue
    dst = os.path.join(out, n); shutil.copytree(res, dst); dirs.append(dst)
    mine = set()
    def fix(m, top):
        name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
        if 'format=' not in m.group(1) and not m.group(3):
            return m.group(0)
        if name in seen and not name.startswith('android:'):
            return '' if top else '<attr name="%s"/>' % name
        mine.add(name)
        return m.group(0)
    for root, _, files in os.walk(dst):
        if not os.path.basename(root).startswith('values'):
            continue
        for f in files:
            p = os.path.join(root, f); text = open(p, encoding='utf-8').read()
            blocks = []
            def keep(m):
                blocks.append(attr.sub(lambda a: fix(a, False), m.group(0)))
                return '\0%d\0' % (len(blocks) - 1)
            text = styleable.sub(keep, text)
            text = attr.sub(lambda a: fix(a, True), text)
            text = re.sub('\0(\\d+)\0', lambda m: blocks[int(m.group(1))], text)
            text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            open(p, 'w', encoding='utf-8').write(text)
    seen |= mine
open(os.path.join(B, 'aar-res.txt'), 'w').write(''.join(d + '\n' for d in dirs))
open(os.path.join(B, 'aar-packages.txt'), 'w').write(':'.join(sorted(set(pkgs))))
PY
args=()
while read -r d; do [ -n "$d" ] && args+=(-S "$d"); done < "$B/aar-res.txt"
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -S "$BASE/src/main/res" "${args[@]}" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "org.torvodor.speedspotlibrary:org.torvodor.speedspotapi:org.torvodor.torvodor:com.talvato.android.quinoa.lib:com.zalrobex.sdk.core:io.vallelin.xlog:io.vallelin.networkmodule:io.vallelin.bluetoothscanning:$(cat "$B/aar-packages.txt")"
# The app's own Manifest classes name its permissions; aapt's copies of them would clash
find "$B/generated-sources/r" -name Manifest.java -delete
