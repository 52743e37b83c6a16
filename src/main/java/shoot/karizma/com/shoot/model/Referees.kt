/*
 * Groups a match's officials into one holder: a main referee, two assistants, a fourth official
 * and two additional assistants. Each has its own type, and any of them may be null.
 */
package shoot.karizma.com.shoot.model

class Referees {

    /**
     * All six fields are vals set once in the constructor, so changing an official needs a new
     * instance.
     */
    val main_referee:MainReferee?
    val assistant_n1:AssistantN1?
    val assistant_n2:AssistantN2?
    val fourth_official:FourthOfficial?
    val additional_assistant_n1:AdditionalAssistantN1?
    val additional_assistant_n2:AdditionalAssistantN2?

    constructor(main_referee: MainReferee?, assistant_n1: AssistantN1?,
                assistant_n2: AssistantN2?, fourth_official: FourthOfficial?,
                additional_assistant_n1: AdditionalAssistantN1?, additional_assistant_n2: AdditionalAssistantN2?) {
        this.main_referee = main_referee
        this.assistant_n1 = assistant_n1
        this.assistant_n2 = assistant_n2
        this.fourth_official = fourth_official
        this.additional_assistant_n1 = additional_assistant_n1
        this.additional_assistant_n2 = additional_assistant_n2
    }
}
