#!/usr/bin/env bash
# Stand-in for the team's Bitbucket server: a folder of bare repositories, $BITBUCKET/scm/tcoe/<repo>.git
# ($BITBUCKET: an absolute path, by default the project's target/bitbucket).
# Usage: stubs/bitbucket.sh <repo> <branch> <dir>: publishes the files of <dir> as <branch> of <repo>.
set -e
here=$(cd "$(dirname "$0")/.." && pwd)
export GIT_DIR="${BITBUCKET:-$here/target/bitbucket}/scm/tcoe/$1.git"
[ -d "$GIT_DIR" ] || git init -q --bare "$GIT_DIR"
export GIT_INDEX_FILE="$GIT_DIR/publish-index" GIT_WORK_TREE="$3"
rm -f "$GIT_INDEX_FILE"
git add -A
parent=$(git rev-parse -q --verify "refs/heads/$2") || true
commit=$(git -c user.name=bitbucket -c user.email=bitbucket@localhost commit-tree $(git write-tree) ${parent:+-p $parent} -m "Publish $3")
git update-ref "refs/heads/$2" "$commit"
