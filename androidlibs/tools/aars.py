#!/usr/bin/env python3
"""Unpacks the AAR dependencies for a build without the Android Gradle plugin.

usage: aars.py AAR_DIR CLASSES_DIR RES_DIR

- classes.jar and libs/*.jar of every AAR go into CLASSES_DIR (Maven puts no AAR on a class path);
- res/ and AndroidManifest.xml of every AAR go into RES_DIR/<aar>/, rewritten for aapt v1, which
  knows the resources of API 29 only: <macro>s inlined, <id name=x/> as <item type="id">,
  percentage dimens as fractions, "@id/" as "@+id/" outside values, duplicate and unknown android:
  attrs dropped from declare-styleable, folders qualified -vNN with NN > 29 dropped.
"""
import io, os, re, shutil, subprocess, sys, zipfile

MAX_API = 29
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", out))


def unpack_classes(z, dest):
    for name in z.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                for entry in jar.infolist():
                    n = entry.filename
                    if entry.is_dir() or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA)$", n):
                        continue
                    out = os.path.normpath(os.path.join(dest, n))
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(jar.read(entry))


def fix_styleable(body, fw):
    seen = set()

    def one(a):
        name = a.group(1)
        if name in seen:
            return ""
        seen.add(name)
        if name.startswith("android:"):
            if name[8:] not in fw:
                return ""
            return re.sub(r'\s+format="[^"]*"', "", a.group(0))
        return a.group(0)

    return re.sub(r'\s*<attr\b[^>]*?\bname="([^"]+)"(?:[^>]*?/>|[^>]*?>.*?</attr>)', one, body, flags=re.S)


def unpack_res(z, dest, fw):
    names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
    if not names:
        return
    os.makedirs(dest, exist_ok=True)
    with open(os.path.join(dest, "AndroidManifest.xml"), "wb") as f:
        f.write(z.read("AndroidManifest.xml"))
    macros = {}
    for n in names:
        if n.split("/")[1].startswith("values"):
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', z.read(n).decode("utf-8"), re.S):
                macros[m.group(1)] = m.group(2).strip()
    for n in names:
        folder = n.split("/")[1]
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > MAX_API:
            continue
        out = os.path.join(dest, n)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        data = z.read(n)
        if n.endswith(".xml"):
            t = data.decode("utf-8")
            for _ in range(10):
                t2 = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda mm: macros[mm.group(1)], t)
                if t2 == t:
                    break
                t = t2
            if folder.startswith("values"):
                t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", t, flags=re.S)
                t = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
                t = re.sub(r'(<declare-styleable name="[^"]+">)(.*?)(</declare-styleable>)',
                           lambda mm: mm.group(1) + fix_styleable(mm.group(2), fw) + mm.group(3), t, flags=re.S)
            else:
                t = t.replace('"@id/', '"@+id/')
            data = t.encode("utf-8")
        with open(out, "wb") as f:
            f.write(data)


def main(aar_dir, classes_dir, res_dir):
    fw = framework_attrs()
    shutil.rmtree(res_dir, ignore_errors=True)
    aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar"))
    for a in aars:
        with zipfile.ZipFile(os.path.join(aar_dir, a)) as z:
            unpack_classes(z, classes_dir)
            unpack_res(z, os.path.join(res_dir, a[:-4]), fw)
    print("aars.py: %d AARs -> %s, %s" % (len(aars), classes_dir, res_dir))


if __name__ == "__main__":
    main(*sys.argv[1:4])
