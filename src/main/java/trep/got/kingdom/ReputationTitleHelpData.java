package trep.got.kingdom;

import java.util.List;

/** Help text shown for a reputation title, read from data/agob/reputation/titles/<id>.json. */
public record ReputationTitleHelpData(ReputationTitle title, List<String> helpLines) {
}
