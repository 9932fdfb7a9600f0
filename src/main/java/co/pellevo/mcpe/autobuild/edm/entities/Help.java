package co.pellevo.mcpe.autobuild.edm.entities;

/**
 * One question and answer of the help list (remote-config HELP_DATA).
 */
public class Help {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
