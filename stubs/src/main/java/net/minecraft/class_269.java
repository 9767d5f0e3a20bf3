package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's scoreboard/Scoreboard: teams by name and each score holder's team (no objectives). */
public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamsByScoreHolder = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        // No update hooks run on adding, removing or joining, where the game's scoreboard calls
        // them.
        class_268 team = new class_268(this, name);
        teams.put(name, team);
        return team;
    }

    public void method_1191(class_268 team) {
        teams.remove(team.method_1197());
        team.method_1204().forEach(teamsByScoreHolder::remove);
    }

    public boolean method_1172(String scoreHolder, class_268 team) {
        if (method_1164(scoreHolder) != null) {
            method_1195(scoreHolder);
        }
        teamsByScoreHolder.put(scoreHolder, team);
        return team.method_1204().add(scoreHolder);
    }

    public boolean method_1195(String scoreHolder) {
        class_268 team = teamsByScoreHolder.remove(scoreHolder);
        if (team == null) {
            return false;
        }
        team.method_1204().remove(scoreHolder);
        return true;
    }

    public class_268 method_1164(String scoreHolder) {
        return teamsByScoreHolder.get(scoreHolder);
    }

    public Collection<class_268> method_1159() {
        return teams.values();
    }
}
