#!/usr/bin/env python3
"""Recomputes build-excludes.txt: the first-commit files that do not compile yet.

Starts from an empty list, compiles everything with Maven (Kotlin first, then javac, no error cap),
adds each file that has an error to the list, and repeats until the rest compiles. Then prints how
many files of src/main/java are in the build and how many are out.
usage: tools/update-build-excludes.py [extra mvn args, e.g. -o]
BUILD_DIR and BUILD_EXCLUDES (environment) let a helper build beside others in its own folder and list.
At most three such builds run at once on the machine; a fourth waits for a slot.
"""
import fcntl, os, re, shutil, subprocess, sys, time

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
src = os.path.join(root, 'src/main/java')
build_dir = os.path.abspath(os.environ.get('BUILD_DIR', os.path.join(root, 'target')))
excludes_file = os.path.abspath(os.environ.get('BUILD_EXCLUDES', os.path.join(root, 'build-excludes.txt')))
build_src = os.path.join(build_dir, 'build-src') + '/'
header = '# Files of src/main/java that do not compile yet (Ant patterns); tools/update-build-excludes.py recomputes this list\n'

kotlin_err = re.compile(r'^\[ERROR\] (?:e: )?file://(\S+?\.kt):\d+:\d+ ')
javac_err = re.compile(r'^\[ERROR\] (\S+?\.java):\[\d+,\d+\] ')
kotlin_crash = re.compile(r'^\[ERROR\] (/\S+?\.kt):\d+:\d+$')  # the Kotlin back end failing on a file

def slot():
    while True:
        for n in range(3):
            f = open(f'/tmp/talnolor-build-slot-{n}', 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(5)

def write(excluded):
    with open(excludes_file, 'w') as f:
        f.write(header + ''.join(p + '\n' for p in sorted(excluded)))

lock = slot()
os.makedirs(build_dir, exist_ok=True)
excluded, round_no = set(), 0
while True:
    write(excluded)
    round_no += 1
    # classes of files left out in an earlier round must not linger
    shutil.rmtree(os.path.join(build_dir, 'classes'), ignore_errors=True)
    run = subprocess.run(['mvn', '-B', f'-Dbuild.dir={build_dir}', f'-Dbuild.excludes={excludes_file}',
                          *sys.argv[1:], 'compile'], capture_output=True, text=True)
    log = run.stdout + run.stderr
    with open(os.path.join(build_dir, 'excludes-round.log'), 'w') as f:
        f.write(log)
    if run.returncode == 0:
        break
    failing = set()
    for line in log.splitlines():
        m = kotlin_err.match(line) or javac_err.match(line) or kotlin_crash.match(line)
        if m and m.group(1).startswith(build_src):
            failing.add(m.group(1)[len(build_src):])
    failing -= excluded
    print(f'round {round_no}: {len(failing)} more files fail', flush=True)
    if not failing:
        sys.exit(f'the build fails outside any one source file: see {build_dir}/excludes-round.log')
    excluded |= failing

files = {os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith(('.java', '.kt'))}
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
first_files = {p[len('src/main/java/'):] for p in subprocess.run(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'],
                                                                   capture_output=True, text=True).stdout.split('\n') if p}
print(f'files in the build: {len(files - excluded)} of {len(files)}; left out: {len(files & excluded)}')
print(f'first-commit files in the build: {len(first_files & files - excluded)} of {len(first_files)}')
