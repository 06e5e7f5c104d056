#!/bin/sh
# Builds the game, starts the ScoreServer stand-in on 127.0.0.1:8080 (the JAD's Score-Server)
# and opens the game in MicroEmulator's window. EXIT in the game closes both.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.includeArtifactIds=microemulator -Dmdep.outputFile=target/classpath.txt
java -cp target/test-classes ScoreServer 8080 &
trap 'kill $!' EXIT
java -cp "$(cat target/classpath.txt)" org.microemu.app.Main --quit --appclasspath target/shambu.jar MainMidlet --propertiesjad shambu.jad
