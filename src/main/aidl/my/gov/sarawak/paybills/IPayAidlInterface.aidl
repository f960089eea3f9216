package my.gov.sarawak.paybills;

interface IPayAidlInterface {
    String getTargetPackName();
}
