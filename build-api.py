#!/usr/bin/env python3
"""Compile-time view of the Android framework.

android-all (Robolectric's framework jar) keeps AOSP's android.annotation.Nullable/NonNull on the
framework's members; the public SDK the app is written against does not hand those to Kotlin, whose
callers and overrides treat the framework's types as platform types. For the compile only, this
copies the framework classes that carry them into target/classes (ahead of android-all on the class
path) with the two annotation names changed to same-length unknown ones, so the class files stay
valid and Kotlin ignores the annotations. `build-api.py clean` removes the copies after the compile,
so tests run on android-all itself.
Usage: build-api.py <android-all.jar> | clean
"""
import os, shutil, sys, zipfile

OUT = 'target/classes'
LIST = 'target/android-api.txt'
if sys.argv[1] == 'clean':
    if os.path.exists(LIST):
        for name in open(LIST).read().split():
            if os.path.exists(os.path.join(OUT, name)):
                os.remove(os.path.join(OUT, name))
        for root, dirs, files in os.walk(os.path.join(OUT, 'android'), topdown=False):
            if not os.listdir(root):
                os.rmdir(root)
    sys.exit(0)
names = []
with zipfile.ZipFile(sys.argv[1]) as jar:
    classes = {e.filename: jar.read(e) for e in jar.infolist()
               if e.filename.startswith('android/') and e.filename.endswith('.class')}
# Kotlin looks for a nested class beside its outer class, so a class goes with all its nested ones.
def outer(n):
    return n.split('$')[0].removesuffix('.class')
marked = {outer(n) for n, data in classes.items()
          if b'Landroid/annotation/Nullable;' in data or b'Landroid/annotation/NonNull;' in data}
for name, data in classes.items():
    if outer(name) not in marked:
        continue
    data = data.replace(b'Landroid/annotation/Nullable;', b'Landroid/annotation/Nullablx;')
    data = data.replace(b'Landroid/annotation/NonNull;', b'Landroid/annotation/NonNulx;')
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)
    names.append(name)
with open(LIST, 'w') as f:
    f.write('\n'.join(names))
