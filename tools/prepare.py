#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (see pom.xml).

1. Copies the files of src/main/java named in the sources list (build-sources.txt, or the
   whole tree when -Dsources.list=all) into target/src-build, which Kotlin and javac compile.
2. Unzips the AARs that Maven resolved: their classes go on the class path (test-only AARs
   into target/test-classes), their res/ folders, made readable for Debian's aapt, are linked
   with the app's resources.
3. Runs aapt: R for the app, for com.dorvedor.mon.adapter and for each library package, and
   the resource table that Robolectric loads.
4. Writes BuildConfig and the test_config.properties that Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, target, list_name = sys.argv[1], sys.argv[2], sys.argv[3]
src = os.path.join(base, "src", "main", "java")
app_package = "com.dorvedor.myair.canada"
framework = "/usr/share/android-framework-res/framework-res.apk"


def copy_sources():
    out = os.path.join(target, "src-build")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    if list_name == "all":
        entries, excluded = ["."], []
    else:
        entries, excluded = [], []
        with open(os.path.join(base, list_name)) as f:
            for line in f:
                line = line.split("#", 1)[0].strip()
                if line.startswith("!"):
                    excluded.append(os.path.normpath(line[1:].strip()))
                elif line:
                    entries.append(line)
    for entry in entries:
        path = os.path.join(src, entry)
        if not os.path.exists(path):
            sys.exit("sources list names a missing path: " + entry)
        files = [path] if os.path.isfile(path) else [
            os.path.join(d, n) for d, _, names in os.walk(path) for n in names]
        for file in files:
            rel = os.path.relpath(file, src)
            if any(rel == e or rel.startswith(e + os.sep) for e in excluded):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(file, dest)


def read_paths(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            n = info.filename
            if n.endswith("/") or n.upper().startswith("META-INF/MANIFEST") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                continue
            z.extract(info, dest)


def rewrite_res(res_in, res_out):
    for d, _, names in os.walk(res_in):
        folder = os.path.basename(d)
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > 29:
            continue
        for n in names:
            file = os.path.join(d, n)
            dest = os.path.join(res_out, os.path.relpath(file, res_in))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if not n.endswith(".xml"):
                shutil.copy2(file, dest)
                continue
            text = open(file, encoding="utf-8").read()
            text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"(<attr[^>]*?)\s+format=\"[^\"]*\"([^>]*?name=\"android:)", r"\1\2", text)
            text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
            text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(dest, "w", encoding="utf-8").write(text)


def unpack_aars():
    main = read_paths("aars-main.txt")
    test = [a for a in read_paths("aars-test.txt") if a not in main]
    res_dirs, packages = [], []
    for aar, classes in [(a, "classes") for a in main] + [(a, "test-classes") for a in test]:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(target, "aar", name)
        marker = os.path.join(dest, ".done-" + classes)
        if not os.path.exists(marker):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            libs = os.path.join(dest, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    extract_jar(jar, os.path.join(target, classes))
            if os.path.isdir(os.path.join(dest, "res")):
                rewrite_res(os.path.join(dest, "res"), os.path.join(dest, "res-aapt"))
            open(marker, "w").close()
        if classes == "classes" and os.path.isdir(os.path.join(dest, "res-aapt")):
            res_dirs.append(os.path.join(dest, "res-aapt"))
            manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r"package=\"([^\"]+)\"", manifest).group(1))
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = ["com.dorvedor.mon.adapter"] + [p for p in packages if p != app_package]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
            "--extra-packages", ":".join(dict.fromkeys(extra))]
    subprocess.run(cmd, check=True)
    bc = os.path.join(gen, "com", "dorvedor", "mon")
    os.makedirs(bc, exist_ok=True)
    with open(os.path.join(bc, "BuildConfig.java"), "w") as f:
        f.write("package com.dorvedor.mon;\n\n/** Build-time values, written by tools/prepare.py. */\n"
                "public final class BuildConfig {\n"
                "  public static final boolean SHOULD_USE_COOKIE_CONSENT_PROVIDER = true;\n}\n")


def write_test_config():
    cfg = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_custom_package=%s\n" % app_package)


copy_sources()
res_dirs, packages = unpack_aars()
run_aapt(res_dirs, packages)
write_test_config()
