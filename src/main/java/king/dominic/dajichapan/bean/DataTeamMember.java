package king.dominic.dajichapan.bean;

/**
 * Element of the team reply. Nothing reads it yet.
 */
public class DataTeamMember {
}
