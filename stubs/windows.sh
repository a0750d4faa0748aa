#!/usr/bin/env bash
# Stand-in for the Windows desktop that runs the tools, with Git for Windows and the Bitbucket server.
# Usage: stubs/windows.sh DataMerge.<Tool> [args...], from the folder that is to receive FSourceClone.
# The user home is C:\Users\<id>; SourceTree's sh.exe is found in this folder and run from PATH as
# stubs/sh.exe; git reads the tools' server URL from the folder $BITBUCKET (see bitbucket.sh).
here=$(cd "$(dirname "$0")/.." && pwd)
id=$(id -un)
sh="C:\\Users\\$id\\AppData\\Local\\Atlassian\\SourceTree\\git_local\\bin\\sh.exe"
bin=$(mktemp -d)
trap 'rm -rf "$bin" "./$sh"' EXIT
ln -s "$here/stubs/sh.exe" "$bin/\"$sh\""
ln -s "$here/stubs/sh.exe" "./$sh"
export PATH="$bin:$PATH" GIT_CONFIG_COUNT=1 GIT_CONFIG_VALUE_0="http://$id@git.internal.example:7990/"
export GIT_CONFIG_KEY_0="url.${BITBUCKET:-$here/target/bitbucket}/.insteadOf"
java "-Duser.home=C:\\Users\\$id" -cp "$here/target/classes" "$@"
