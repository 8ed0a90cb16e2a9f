package social_code.codaty.JSON;

// Profile_Fragment keeps one; the screens parse their answers with org.json themselves
public class JSONParser {
}
