package social_code.codaty.POJO;

// One row under a Feedback group; Feedback_ExpandListAdapter draws each row by its position
public class Child {
}
