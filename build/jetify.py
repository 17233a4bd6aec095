"""Rewrites an unpacked AAR built on the old support library (android.support.*) to androidx:
the class names in classes.jar's constant pools and in its resource XML."""
import os, re, struct, sys, zipfile

MOVES = [("android/support/annotation/", "androidx/annotation/"),
         ("android/support/v4/content/", "androidx/core/content/"),
         ("android/support/v4/graphics/", "androidx/core/graphics/"),
         ("android/support/v4/view/", "androidx/core/view/"),
         ("android/support/v4/util/", "androidx/collection/"),
         ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
         ("android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"),
         ("android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"),
         ("android/support/v7/widget/", "androidx/appcompat/widget/")]
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}


def move(text, sep):
    for old, new in MOVES:
        text = text.replace(old.replace("/", sep), new.replace("/", sep))
    return text


def rewrite_class(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, i, k = bytearray(data[:10]), 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = move(data[i + 3:i + 3 + length].decode("latin-1"), "/").encode("latin-1")
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + SIZES[tag]]
            i += SIZES[tag]
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])


aar = sys.argv[1]
jar = os.path.join(aar, "classes.jar")
with zipfile.ZipFile(jar) as src:
    entries = [(e, src.read(e)) for e in src.infolist()]
with zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as dst:
    for entry, data in entries:
        dst.writestr(entry.filename, rewrite_class(data) if entry.filename.endswith(".class") else data)
for folder, _, files in os.walk(aar):
    for name in files:
        if name.endswith(".xml"):
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            open(path, "w", encoding="utf-8").write(move(text, "."))
