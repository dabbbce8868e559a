#!/usr/bin/env python3
"""Compiles the app's resources with the AARs' resources by Debian's aapt v1.

usage: aapt.py MAIN_DIR AAR_RES_DIR BUILD_DIR R_DIR

MAIN_DIR holds AndroidManifest.xml and res/; AAR_RES_DIR is what aars.py wrote. The ids of the
committed R.java files (com.allavel.iptv, androidx.cardview, androidx.recyclerview, coil.base) stay
as they are: a first pass lists the table, then a public.xml pins each of their fields (and one entry
of every other type, or aapt v1 stops with "First type is not attr!") and a second pass writes
BUILD_DIR/res.ap_ and one R.java per library package into R_DIR. The committed R classes are kept,
so aapt's copies of them are dropped. Robolectric finds the result through test_config.properties.
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED = ["com/allavel/iptv", "androidx/cardview", "androidx/recyclerview", "coil/base"]
LSTAR = 0x0101064b  # android.R.attr.lStar, which API 29 lacks


def aapt(main, res_dirs, libs, apk, gen):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--non-constant-id", "-M", os.path.join(main, "AndroidManifest.xml")]
    for d in res_dirs + [os.path.join(l, "res") for l in libs]:
        cmd += ["-S", d]
    pkgs = []
    for l in libs:
        m = re.search(r'package="([^"]+)"', open(os.path.join(l, "AndroidManifest.xml"), encoding="utf-8").read())
        pkgs.append(m.group(1))
    cmd += ["--auto-add-overlay", "--no-version-vectors", "--extra-packages", ":".join(pkgs),
            "-I", FRAMEWORK, "-F", apk, "-J", gen]
    subprocess.run(cmd, check=True)


def pins(apk, r_files):
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    table, first = {}, {}
    for typ, name in re.findall(r"\s+spec resource 0x\w+ [\w.]+:(\w+)/(\S+):", dump):
        table.setdefault(typ, {})[name.replace(".", "_")] = name
        first.setdefault(typ, name)
    out = {}
    for rj in r_files:
        src = open(rj, encoding="utf-8").read()
        for cm in re.finditer(r"static final class (\w+) \{(.*?)\n\s*\}", src, re.S):
            typ = cm.group(1)
            for f in re.finditer(r"public static (?:final )?int (\w+) = (\d+);", cm.group(2)):
                if f.group(1) in table.get(typ, ()):
                    out[(typ, table[typ][f.group(1)])] = int(f.group(2))
    used = {(v >> 16) & 0xFF for v in out.values()}
    free = [i for i in range(2, 0x100) if i not in used]
    for typ in sorted(set(first) - {t for t, _ in out}):
        out[(typ, first[typ])] = 0x7F000000 | (free.pop(0) << 16)
    return out


def patch_lstar(gen):
    for root, _, files in os.walk(gen):
        for f in files:
            p = os.path.join(root, f)
            s = open(p, encoding="utf-8").read()
            m = re.search(r"(public static (?:final )?int\[\] ColorStateListItem = \{)([^}]*)(\};)", s)
            if not m or "ColorStateListItem_android_lStar" in s:
                continue
            ids = sorted([int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))] + [LSTAR])
            pos = ids.index(LSTAR)
            s = s[:m.start(2)] + " " + ", ".join("0x%08x" % i for i in ids) + " " + s[m.end(2):]
            s = re.sub(r"(public static (?:final )?int ColorStateListItem_\w+ = )(\d+);",
                       lambda mm: mm.group(1) + str(int(mm.group(2)) + (int(mm.group(2)) >= pos)) + ";", s)
            s = re.sub(r"(int\[\] ColorStateListItem = \{[^}]*\};)",
                       lambda mm: mm.group(1) + "\n    public static int ColorStateListItem_android_lStar = %d;" % pos, s, count=1)
            open(p, "w", encoding="utf-8").write(s)


def main(main_dir, aar_res, build, r_dir):
    res = os.path.join(main_dir, "res")
    libs = [os.path.join(aar_res, d) for d in sorted(os.listdir(aar_res))]
    apk = os.path.join(build, "res.ap_")
    work = os.path.join(build, "aapt")
    aapt(main_dir, [res], libs, apk, os.path.join(work, "gen1"))
    java = os.path.join(main_dir, "java")
    pinned = pins(apk, [os.path.join(java, c, "R.java") for c in COMMITTED])
    pinned_res = os.path.join(work, "res")
    shutil.rmtree(pinned_res, ignore_errors=True)
    shutil.copytree(res, pinned_res)
    os.makedirs(os.path.join(pinned_res, "values"), exist_ok=True)
    with open(os.path.join(pinned_res, "values", "public.xml"), "w", encoding="utf-8") as o:
        o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (typ, name), val in sorted(pinned.items(), key=lambda x: x[1]):
            if typ == "id":
                o.write('  <item type="id" name="%s"/>\n' % name)
            o.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (typ, name, val))
        o.write("</resources>\n")
    aapt(main_dir, [pinned_res], libs, apk, work + "/gen")
    for c in COMMITTED:
        shutil.rmtree(os.path.join(work, "gen", c), ignore_errors=True)
    patch_lstar(os.path.join(work, "gen"))
    shutil.rmtree(r_dir, ignore_errors=True)
    shutil.copytree(os.path.join(work, "gen"), r_dir)
    cfg = os.path.join(build, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w", encoding="utf-8") as o:
        o.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=com.allavel.iptv\n"
                % (apk, os.path.join(main_dir, "AndroidManifest.xml"), os.path.join(main_dir, "assets")))


if __name__ == "__main__":
    main(*sys.argv[1:5])
